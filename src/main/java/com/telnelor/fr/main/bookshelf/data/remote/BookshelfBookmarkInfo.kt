/*
 * Models the bookshelf bookmark response: a product list, an amount stored as dalriVanAmount, and
 * ranked recommendations, each defaulting when absent.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookshelfBookmarkInfo(
    @Json(name = "products") val products: List<BookshelfProduct> = emptyList(),
    @Json(name = "time_saving_amount") var dalriVanAmount: Int = 0,
    @Json(name = "bookmarks_rank") val recommends: List<BookshelfRecommend> = emptyList(),
)
