/*
 * Holds one pack as parsed from JSON: its type, title, items and notices, a coin limit, and the
 * user's joined days and coin amount.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pack.usecase.PackType

/**
 * Every property has a default, which PackInfoJsonAdapter falls back to for any key missing from
 * the JSON.
 */
@JsonClass(generateAdapter = true)
data class PackInfo(
    @Json(name = "type") val type: PackType = PackType.UNKNOWN,
    @Json(name = "title") val title: String = "",
    @Json(name = "items") val items: List<PackItem> = emptyList(),
    @Json(name = "user_joined_days") val userJoinedDays: Int = 0,
    @Json(name = "user_coin_amt") val userCoinAmount: Int = 0,
    @Json(name = "coin_limit") val coinLimit: Int = 0,
    @Json(name = "notices") val notices: List<PackNotice> = emptyList()
)
