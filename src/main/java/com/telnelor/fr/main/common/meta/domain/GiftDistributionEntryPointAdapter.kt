/*
 * Converts entry point strings to MetaInfoType and back through each constant's value, so an
 * unrecognized string decodes to UNKNOWN instead of failing.
 */
package com.telnelor.fr.main.common.meta.domain

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.meta.MetaInfoType

class GiftDistributionEntryPointAdapter {
    @FromJson
    fun fromJson(entryPoint: String): MetaInfoType {
        return MetaInfoType.values().find { it.value == entryPoint } ?: MetaInfoType.UNKNOWN
    }

    @ToJson
    fun toJson(entryPoint: MetaInfoType): String {
        return entryPoint.value
    }
}
