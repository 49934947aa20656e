/*
 * Describes a popup target (a screen type, popup key, image file path and scheme) that is read
 * from JSON and passed between Android components as a Parcelable. writeToParcel writes the four
 * fields in a fixed order, and CREATOR reads them back in that same order, so the two must always
 * change together. The type travels as its enum constant name.
 */
package com.telnelor.fr.data.entities.popup.target

import android.os.Parcel
import android.os.Parcelable
import analytics2.TrackingScreen
import network.ApiClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param imagePath 팝업 이미지 패스
 */
@JsonClass(generateAdapter = true)
data class Target(
        @Json(name = "type") val type: TrackingScreen = TrackingScreen.UNKNOWN,
        @Json(name = "popup_key") val popupKey: String = "",
        @Json(name = "file_name") val imagePath: String = "",
        @Json(name = "scheme") val scheme: String = ""
) : Parcelable {

    /**
     * Built anew on each access from imagePath with the "x2" variant through the ApiClient
     * instance, so it follows any change in that client and is never cached.
     */
    val imageUrlX2: String
        get() = ApiClient.getInstance().buildCdnUrl(imagePath, "x2")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        out.writeString(popupKey)
        out.writeString(imagePath)
        out.writeString(scheme)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Target> = object : Parcelable.Creator<Target> {
            // If a string read here is null, the !! throws, and valueOf throws
            // IllegalArgumentException when the stored name is no longer a TrackingScreen
            // constant.
            override fun createFromParcel(parcel: Parcel): Target {
                return Target(
                        type = TrackingScreen.valueOf(parcel.readString()!!),
                        popupKey = parcel.readString()!!,
                        imagePath = parcel.readString()!!,
                        scheme = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Target?> {
                return arrayOfNulls(size)
            }
        }
    }
}
