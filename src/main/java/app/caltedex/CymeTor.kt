package app.caltedex

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All fields default to 0, so CymeTor() is valid.
 */
@Parcelize
data class CymeTor(
  val id: Int = 0,
  val eventId: Int = 0,
  val rewardAmount: Int = 0,
) : Parcelable
