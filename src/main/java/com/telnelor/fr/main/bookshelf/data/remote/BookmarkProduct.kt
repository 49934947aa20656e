/*
 * Models one bookmarked product entry read from JSON, mapping snake_case keys onto Kotlin
 * properties; each property has a default, so an entry with missing keys still builds.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import app.status.ReadingStatus
import app.common.utils.DateUtils

/**
 * BookmarkProductJsonAdapter reads and writes this class and falls back to these defaults for
 * absent keys.
 */
@JsonClass(generateAdapter = true)
data class BookmarkProduct(
    @Json(name = "id") val productId: Long = 0,
    @Json(name = "status") val status: ReadingStatus = ReadingStatus.UNKNOWN,
    @Json(name = "bookmarked_at") val bookmarkedAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "waitfree_count") val waitFreeCount: Int = 0,
    @Json(name = "is_waitfree_read_count") val waitFreeReadCount: Int = 0,
    @Json(name = "is_active") val isBookmarkActiveFlag: String = "N",
    @Json(name = "gift_ticket") val giftTicketCount: Int = 0,
)
