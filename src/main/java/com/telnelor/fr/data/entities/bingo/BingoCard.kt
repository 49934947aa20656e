/*
 * Describes one bingo card as decoded by Moshi. Its colour fields are checked on assignment, and
 * its difficulty and background image URL are derived from the raw values.
 */
package com.telnelor.fr.data.entities.bingo

import android.graphics.Color
import bl.AppLog
import network.ApiClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import event.mission.constant.Difficulty
import event.mission.constant.MissionAvailability
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
data class BingoCard(
  @Json(name = "id") val id: Long = 0,
  @Json(name = "title") val title: String = "",
  @Json(name = "description") val description: String = "",
  @Json(name = "status") val status: MissionAvailability = MissionAvailability.UNKNOWN,
  @Json(name = "start_at") val startAt: Date? = null,
  @Json(name = "end_at") val endAt: Date? = null,
  @Json(name = "difficulty") val difficultyValue: Int = 0,
  @Json(name = "bg_img") val backgroundImage: String? = null
) : Serializable
{
  companion object{
    // Falls back to black when the value is not a valid color
    private fun validateColor(value: String) : String {

      var returnValue = value

      try{
        // The value is stored without the leading #; for example "FF8800" is kept, while "12345"
        // makes parseColor throw and is replaced by "000000".
        Color.parseColor("#" + value)
      }catch (e: Exception){
        AppLog.recordThrowable(e)
        returnValue = "000000"
      }

      return returnValue
    }
  }

  // The initial "000000" is written straight to the field and skips the setter; only later
  // assignments are validated.
  @Json(name = "color1") var color1: String = "000000"
    set(value) {
      field = validateColor(value)
    }

  @Json(name = "color2") var color2: String = "000000"
    set(value) {
      field = validateColor(value)
    }

  @Json(name = "color3") var color3: String = "000000"
    set(value) {
      field = validateColor(value)
    }

  val difficulty : Difficulty get() {
    // Values of 1 or less, including the default 0, map to EASY, exactly 2 maps to NORMAL, and 3
    // or more map to HARD.
    if(this.difficultyValue <= 1) {
      return Difficulty.EASY
    }

    if(this.difficultyValue <= 2) {
      return Difficulty.NORMAL
    }

    return Difficulty.HARD
  }

  // A null or empty image name gives an empty string instead of a CDN URL.
  val backgroundImageUrl: String get() = if (backgroundImage.isNullOrEmpty()) "" else ApiClient.getInstance().buildCdnUrl(backgroundImage, "x2")
}
