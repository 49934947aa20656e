/*
 * Moshi-serialized data for the my-page screen; both fields default to empty when absent from the
 * JSON.
 */
package com.telnelor.fr.main.mypage.domain

import com.telnelor.fr.vo.Banner
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyPageInfo(
    @Json(name = "more_banner_list") val banners: List<Banner> = listOf(),
    @Json(name = "time_saving_event_text") val dalriVanEventText: String = ""
)
