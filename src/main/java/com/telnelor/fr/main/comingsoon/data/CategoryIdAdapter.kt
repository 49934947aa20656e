/*
 * Lets Moshi read a JSON integer code into a ProductKind through fromCode, and write a kind back
 * out as its code.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.product.episode.ProductInfo

class CategoryIdAdapter {
    @FromJson
    fun fromJson(code: Int): ProductInfo.ProductKind = ProductInfo.ProductKind.fromCode(code)

    @ToJson
    fun toJson(categoryIdType: ProductInfo.ProductKind) = categoryIdType.code
}
