/*
 * Carries charge counters and a charge date mapped from snake_case JSON keys; every property has a
 * default, so absent keys still produce an object. remainingHours derives the whole hours left
 * until the charge date. The Parcelable members write and read the six properties in one fixed
 * order, so the value can be passed between Android components.
 */
package com.telnelor.fr.payment.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
data class ChargeBar(
    @Json(name = "charged_at") val chargedAt: Date? = null,
    @Json(name = "charged_count") val chargedCount: Int = 0,
    @Json(name = "is_charged") val isCharged: Boolean = false,
    @Json(name = "is_waitfree_read_count") val isWaitFreeReadCount: Int = 0,
    @Json(name = "waitfree_count") val waitFreeCount: Int = 0,
    @Json(name = "remain_timestamp") val remainTimestamp: Int = 0
) : Parcelable {

    // Whole hours from currentDate until chargedAt, rounded up; 0 when already charged or no date is set
    fun remainingHours(currentDate: Date): Int {
        if (isCharged) {
            return 0
        }

        val chargedDate: Date = chargedAt ?: return 0
        // The sub-minute part is truncated. A date 90m30s ahead gives 90 minutes: 1 whole hour
        // plus 30 left over, so 2 is returned. A date 30 seconds ahead gives 0. A past chargedAt
        // makes diffMinute negative; the remainder is then never positive, and the result is a
        // negative hour count truncated toward zero.
        val diffMinute: Long = TimeUnit.MILLISECONDS.toMinutes(chargedDate.time - currentDate.time)
        val remainHour: Int = (diffMinute / 60).toInt()
        return if (diffMinute % 60 > 0) remainHour + 1 else remainHour
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads the fields back in exactly this order. writeSerializable accepts
        // a null chargedAt, and the Boolean travels as 1 or 0.
        dest.writeSerializable(chargedAt)
        dest.writeInt(chargedCount)
        dest.writeInt( if (isCharged) 1 else 0)
        dest.writeInt(isWaitFreeReadCount)
        dest.writeInt(waitFreeCount)
        dest.writeInt(remainTimestamp)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ChargeBar> =
            object : Parcelable.Creator<ChargeBar> {
                override fun createFromParcel(source: Parcel): ChargeBar {
                    return ChargeBar(
                        source.readSerializable() as Date?,
                        source.readInt(),
                        source.readInt() != 0,
                        source.readInt(),
                        source.readInt(),
                        source.readInt()
                    )
                }
                override fun newArray(size: Int): Array<ChargeBar?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
