/*
 * Holds the decoded bookshelf payload: a product list, an integer read from time_saving_amount,
 * and three recommendation lists. Each property has a default, so keys missing from the JSON
 * become empty lists or zero.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookshelfInfo(
        @Json(name = "products")
        val products: List<BookshelfProduct> = emptyList(),
        @Json(name = "time_saving_amount")
        val dalriVanAmount: Int = 0,
        @Json(name = "read_recommends")
        val readRecommends: List<BookshelfRecommend> = emptyList(),
        @Json(name = "wuf_recommends")
        val wufRecommends: List<BookshelfRecommend> = emptyList(),
        @Json(name = "update_recommends")
        val updateRecommends: List<BookshelfRecommend> = emptyList()
)
