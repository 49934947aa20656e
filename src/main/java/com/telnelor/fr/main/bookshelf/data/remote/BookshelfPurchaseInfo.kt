/*
 * Moshi builds this from an object with "products", "time_saving_amount" and "recommends"; a
 * missing key falls back to an empty list or 0.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookshelfPurchaseInfo(
    @Json(name = "products")
    val products: List<BookshelfProduct> = listOf(),
    @Json(name = "time_saving_amount")
    var dalriVanAmount: Int = 0,
    @Json(name = "recommends")
    val recommends: List<BookshelfRecommend> = listOf()
)
