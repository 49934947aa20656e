/*
 * Holds a notice message with an optional display time and event type. type is skipped by JSON and
 * starts as NoticeType.NORMAL.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.NoticeEventType
import app.product.episode.NoticeType
import java.util.Date

@JsonClass(generateAdapter = true)
data class ProductNotice (
    @Json(name = "message")
    val message: String = "",

    @Json(name = "display_at")
    val displayAt: Date? = null,

    @Json(name = "event_type")
    val eventType: NoticeEventType? = null,

    @Json(ignore = true)
    var type: NoticeType = NoticeType.NORMAL

)
