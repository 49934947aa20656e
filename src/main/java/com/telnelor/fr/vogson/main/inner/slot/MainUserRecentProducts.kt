/*
 * Holds a scheme string and a product list from the keys more_scheme and list, each empty when its
 * key is absent.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.telnelor.fr.vogson.BaseProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainUserRecentProducts(
        @Json(name = "more_scheme")
        val moreScheme: String = "",
        @Json(name = "list")
        val products: List<BaseProduct> = emptyList()
)
