/*
 * Holds one banner's title, image paths and scheme, read from JSON through Moshi and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in
 * the same order. getThumbnailImageUrl turns the stored thumbnail path into a full URL through
 * ApiClient.
 */
package com.telnelor.fr.vo

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient

@JsonClass(generateAdapter = true)
data class Banner(
    @Json(name = "title")
    val title: String = "",
    @Json(name = "big_image")
    val bigImagePath: String = "",
    @Json(name = "thumbnail")
    val thumbnailPath: String = "",
    @Json(name = "scheme")
    val scheme: String = ""
) : Parcelable {

    /**
     * Writes the four strings in constructor order. createFromParcel reads them back in that same
     * order, so any new field must go at matching positions in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(bigImagePath)
        parcel.writeString(thumbnailPath)
        parcel.writeString(scheme)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
            override fun createFromParcel(parcel: Parcel): Banner {
                return Banner(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Banner?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns an empty string when no thumbnail path is set, without calling ApiClient. Otherwise
     * it passes the path, with the "x2" argument, to buildCdnUrl.
     */
    fun getThumbnailImageUrl(): String {
        if (thumbnailPath.isEmpty()) {
            return ""
        }
        return ApiClient.getInstance().buildCdnUrl(thumbnailPath, "x2")
    }
}
