package app.caltedex

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in a Bundle. CymeTor must stay Parcelable for this to compile.
 */
@Parcelize
data class OpenCymeTorBottomSheet(
  val cymeTor: CymeTor,
  val from: CymeTorSource,
) : Parcelable
