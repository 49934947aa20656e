package com.telnelor.fr.vo.product.episode

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.model.BonusType

class BonusDistributionTypeAdapter {

    @FromJson
    fun fromJson(value: String?): BonusType {
        // A null or empty value maps to NONE rather than UNKNOWN, so absent and unrecognised types
        // stay distinct.
        if (value.isNullOrEmpty()) return BonusType.NONE
        // An unmatched value falls back to UNKNOWN, which keeps the raw string
        return BonusType.values().find { it.value == value } ?: BonusType.UNKNOWN.apply { this.value = value }
    }

    @ToJson
    fun toJson(bonusDistributionType: BonusType) = bonusDistributionType.value
}
