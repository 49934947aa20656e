/*
 * Converts PackType to and from its string value for Moshi; a string matching no entry's value
 * reads as PackType.UNKNOWN.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import pack.usecase.PackType

class PackTypeAdapter {

    @FromJson
    fun fromJson(packType: String): PackType {
        return PackType.values().find { it.value == packType } ?: PackType.UNKNOWN
    }

    @ToJson
    fun toJson(packType: PackType): String {
        return packType.value
    }
}
