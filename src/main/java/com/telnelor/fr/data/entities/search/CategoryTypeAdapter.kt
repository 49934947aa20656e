/*
 * Moshi converter that maps JSON integers to ContentType through fromCode, and ContentType back to
 * its code.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class CategoryTypeAdapter {
    @FromJson
    fun fromJson(code: Int): ContentType = ContentType.fromCode(code)

    @ToJson
    fun toJson(categoryIdType: ContentType): Int = categoryIdType.code
}
