package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Popups closed by the user
 *
 * `noMoreDisplayList`: ids of popups that are not to be displayed again
 *
 * `oneDayNoDisplayMap`: a map <popupId, time> of popups not to be displayed for one day
 */
@JsonClass(generateAdapter = true)
data class PopupUserInfo(
    @Json(name = "no_more_display")
    val noMoreDisplayList: Set<Long> = LinkedHashSet(),
    @Json(name = "one_day_no_display")
    val oneDayNoDisplayMap: Map<Long, Long> = LinkedHashMap(),
)
