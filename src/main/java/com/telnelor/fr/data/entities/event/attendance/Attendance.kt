/*
 * Holds an attendance event as parsed from JSON, with its card, the prize lists and an animation
 * flag. The derived properties read through the optional card and give fixed fallbacks when it is
 * absent, so callers never deal with a null card for id, end state or colors.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attendance(
  @Json(name = "is_animated") var is_animated: String = "Y",
  @Json(name = "attendance_card") val attendanceCard: AttendanceCard? = null,
  @Json(name = "attendance_prizes") val attendancePrizes: List<AttendancePrize>? = null,
  @Json(name = "user_attendance_prizes") val userAttendancePrizes: List<AttendancePrize>? = null
) {
  companion object {
    // Alternate JSON keys accepted for a field
    val fieldAliases = mapOf(
        "amount" to listOf("amount", "p_coin_amount")
    )
  }

  /**
   * 0 when no card was parsed.
   */
  val id: Long
    get() = attendanceCard?.id ?: 0

  /**
   * True only for exactly "Y"; any other value, including lowercase "y", is false.
   */
  val isAnimated: Boolean
    get() = "Y" == is_animated

  /**
   * False when there is no card, otherwise the card's own end check.
   */
  val isEnded: Boolean
    get() = attendanceCard != null && attendanceCard.isEnded

  /**
   * These three colors fall back to white only when the card is missing, since the card itself
   * defaults each color to white.
   */
  val backgroundColor: String
    get() = attendanceCard?.backgroundColor ?: "#FFFFFF"

  val attendanceColor: String
    get() = attendanceCard?.attendanceColor ?: "#FFFFFF"

  val buttonColor: String
    get() = attendanceCard?.buttonColor ?: "#FFFFFF"
}
