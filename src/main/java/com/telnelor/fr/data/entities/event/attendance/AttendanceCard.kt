/*
 * Describes an attendance card as parsed from JSON, with every field defaulted so a partial object
 * still builds. It adds two derived values: a CDN address for the background image, built through
 * the shared ApiClient, and whether the card has ended, judged against server time instead of the
 * device clock.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.common.utils.DateUtils
import app.common.utils.TextUtil
import java.util.Date

@JsonClass(generateAdapter = true)
class AttendanceCard(
  @Json(name = "id") val id: Long = 0,
  @Json(name = "title") val title: String = "",
  @Json(name = "description") val description: String = "",
  @Json(name = "start_at") val startAt: Date? = null,
  @Json(name = "end_at") val endAt: Date? = null,
  @Json(name = "background_image") val backgroundImage: String = "",
  @Json(name = "background_color") val backgroundColor: String = "#FFFFFF",
  @Json(name = "attendance_color") val attendanceColor: String = "#FFFFFF",
  @Json(name = "button_color") val buttonColor: String = "#FFFFFF"
) {

  /**
   * Returns an empty string for a blank or missing image name, and otherwise asks ApiClient for
   * its "x2" variant.
   */
  fun getBackgroundImageUrl(): String {
    if (TextUtil.isBlankOrNullString(backgroundImage)) return ""
    return ApiClient.getInstance().buildCdnUrl(backgroundImage, "x2")
  }

  /**
   * False when there is no end date; true only once the end time is strictly before the current
   * server time in milliseconds.
   */
  val isEnded: Boolean
    get() = endAt != null && endAt.time < DateUtils.getServerTimeMillis()
}
