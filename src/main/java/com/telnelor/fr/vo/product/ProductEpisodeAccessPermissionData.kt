/*
 * Holds the access grant for one product episode: its product and episode ids and a ticket type
 * parsed from JSON. It also carries mutable fields filled after construction with a password, an
 * audio source and the page list. Identity, hashing, text form and parceling use only the three
 * constructor values, so the mutable fields never affect equality and are not carried through a
 * Parcel.
 */
package com.telnelor.fr.vo.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.AccessPermissionParser

@JsonClass(generateAdapter = true)
data class ProductEpisodeAccessPermissionData(
    @Json(name = "product_id")
    val productId: Long = 0L,

    @Json(name = "episode_id")
    val productEpisodeId: Long = 0L,

    @Json(name = "ticket_type")
    val ticketType: AccessPermissionParser = AccessPermissionParser.UNKNOWN
) : Parcelable {

    /**
     * 復号パスワード
     */
    var encryptPassword = ""

    /**
     * An audio book episode's audio file and the token sent with its requests ("" otherwise)
     */
    var audioDataUrl = ""
    var audioDataToken = ""

    /**
     * Starts as an empty ArrayList; the JSON adapter replaces it with the parsed list only when
     * the key is present.
     */
    var productEpisodePageDownloadDataList: List<ProductEpisodePageDownloadData> = ArrayList()

    /**
     * Compares only productId, productEpisodeId and ticketType, so two grants that differ only in
     * password or page list are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductEpisodeAccessPermissionData) return false

        if (productId != other.productId) return false
        if (productEpisodeId != other.productEpisodeId) return false
        if (ticketType != other.ticketType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + productEpisodeId.hashCode()
        result = 31 * result + ticketType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductEpisodeAccessPermissionData(productId=$productId, productEpisodeId=$productEpisodeId, ticketType=$ticketType)"
    }

    /**
     * Reads values in the exact order writeToParcel writes them. A null or unknown enum name
     * throws instead of falling back to UNKNOWN.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        AccessPermissionParser.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(productId)
        out.writeLong(productEpisodeId)
        out.writeString(ticketType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductEpisodeAccessPermissionData> =
            object : Parcelable.Creator<ProductEpisodeAccessPermissionData> {
                override fun createFromParcel(parcel: Parcel): ProductEpisodeAccessPermissionData {
                    return ProductEpisodeAccessPermissionData(parcel)
                }

                override fun newArray(size: Int): Array<ProductEpisodeAccessPermissionData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
