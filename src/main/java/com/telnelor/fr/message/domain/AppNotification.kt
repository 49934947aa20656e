/*
 * Holds one notification record read from JSON, each property mapped to a snake_case key and
 * keeping its declared default when that key is absent. Two helpers derive a cover image URL and a
 * received flag from the raw string fields.
 */
package com.telnelor.fr.message.domain

import network.ApiClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.notification.NotificationType as AppNotificationType
import app.common.utils.TextUtil
import java.util.Date

@JsonClass(generateAdapter = true)
data class AppNotification (
    @Json(name = "noti_id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "message") val message: String = "",
    @Json(name = "scheme_url") val schemeUrl: String = "",
    @Json(name = "thumb_v_path") val verticalThumbnailPath: String = "",
    @Json(name = "is_receive") val receive: String = "",
    @Json(name = "event_id") val eventId: Long = 0L,
    @Json(name = "noti_type") val notificationType: AppNotificationType = AppNotificationType.UNKNOWN,
    @Json(name = "expired_at") val expiredAt: Date? = null,
    @Json(name = "display_at") val displayAt : Date? = null
) {
    /**
     * Recomputed on every call by passing the stored path and the fixed "cover_x2" argument to the
     * ApiClient singleton.
     */
    fun getCoverImageUrl():String {
        return ApiClient.getInstance().buildCdnUrl(verticalThumbnailPath, "cover_x2")
    }

    /**
     * True only when receive uppercases to exactly "Y", so "y" or "Y" count, while "N", an empty
     * value or padded text such as " Y" give false.
     */
    fun isReceived(): Boolean {
        return !TextUtil.isBlankOrNullString(receive) && receive.uppercase() == "Y"
    }
}
