/*
 * Lets Moshi turn a JSON string into a ProductInfo.SaleStatus through its fromValue lookup, and
 * write one back as its value string.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.product.episode.ProductInfo

class SalesTypeAdapter {

    @FromJson
    fun fromJson(value: String): ProductInfo.SaleStatus {
        return ProductInfo.SaleStatus.fromValue(value)
    }

    @ToJson
    fun toJson(statusType: ProductInfo.SaleStatus): String {
        return statusType.value
    }
}
