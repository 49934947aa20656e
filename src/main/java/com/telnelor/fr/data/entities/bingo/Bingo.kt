/*
 * Holds a decoded bingo response: the card, its missions, the user's progress and prizes, plus two
 * client-side fields that JSON ignores. Equality, hashing and the string form are written by hand
 * because the navigation IntArray would otherwise be compared and printed by identity.
 */
package com.telnelor.fr.data.entities.bingo

import android.annotation.SuppressLint
import bl.AppLog
import app.common.utils.TextUtil
import app.usecase.BaseVO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

@JsonClass(generateAdapter = true)
data class Bingo(
  @Json(name = "navigation") val navigation: IntArray? = null,
  @Json(name = "bingo_card") val bingoCard: BingoCard,
  @Json(name = "bingo_missions") val missions: List<BingoMission> = emptyList(),
  @Json(name = "user_card") val userCard: BingoUserCard? = null,
  @Json(name = "user_missions") val userMissions: List<BingoUserMission>? = null,
  @Json(name = "prizes") val prizes: List<BingoPrize>? = null,
): Serializable {

  companion object {
    /**
     * Maps "prizes" to the alternative keys user_prizes and bingo_prizes, then adds
     * BingoPrize.jsonAliases; on a duplicate key the BingoPrize entry replaces this one.
     */
    val FIELD_ALIASES: Map<String, List<String>> =
      buildMap<String, List<String>> {
        put(
          "prizes",
          buildList {
            add("user_prizes")
            add("bingo_prizes")
          },
        )
      }.toMap() + BingoPrize.jsonAliases
  }

  // region parse & check status
  val cardId: Long
    get() = this.bingoCard.id

  /**
   * Left out of the JSON and, being declared in the body, also left out of equals, hashCode and
   * toString.
   */
  @Json(ignore = true) var isPreparedAnimationMode: Boolean = false

  @Json(ignore = true)
  var responseDate: Date = Date()
    private set

  fun setResponseDate(dateString: String) {
    // A blank string resets the value to the current time.
    if (TextUtil.isBlankOrNullString(dateString)) {
      this.responseDate = Date()
      return
    }
    try {
      // Parses in the device's default time zone; if parsing fails the error is logged and the
      // previous value is kept.
      @SuppressLint("SimpleDateFormat") val format =
        SimpleDateFormat(BaseVO.DATE_FORMAT_STRING)
      this.responseDate = format.parse(dateString)
    } catch (e: Exception) {
      AppLog.recordThrowable(e)
    }
  }
  // endregion

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as Bingo

    // contentEquals compares element by element and treats two null arrays as equal.
    if (!navigation.contentEquals(other.navigation)) return false
    if (bingoCard != other.bingoCard) return false
    if (missions != other.missions) return false
    if (userCard != other.userCard) return false
    if (userMissions != null) {
      if (other.userMissions == null) return false
      if (userMissions != other.userMissions) return false
    } else if (other.userMissions != null) return false
    if (prizes != null) {
      if (other.prizes == null) return false
      if (prizes != other.prizes) return false
    } else if (other.prizes != null) return false

    return true
  }

  override fun hashCode(): Int {
    // contentHashCode gives 0 for a null array, which matches the null handling in equals.
    var result = navigation.contentHashCode()
    result = 31 * result + bingoCard.hashCode()
    result = 31 * result + missions.hashCode()
    result = 31 * result + (userCard?.hashCode() ?: 0)
    result = 31 * result + (userMissions?.hashCode() ?: 0)
    result = 31 * result + (prizes?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "Bingo(navigation=${navigation.contentToString()}, bingoCard=$bingoCard, missions=$missions, userCard=$userCard, userMissions=$userMissions, prizes=$prizes)"
  }
}
