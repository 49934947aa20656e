/*
 * Holds one episode of a product, decoded by Moshi from snake_case JSON keys into typed fields and
 * moved between Android components through a Parcel. writeToParcel writes every constructor field
 * in declaration order, and ProductEpisodeCreator reads them back in that same order and passes
 * them positionally to the constructor, so both lists must change together. Enums travel as their
 * constant names and are rebuilt with valueOf, dates travel as Serializable values, and the
 * Boolean travels as an int.
 */
package com.telnelor.fr.vo.product.episode

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import app.model.BookFormat
import app.model.FileStatus
import app.model.ReadPermission
import app.model.UnitType
import app.model.ViewMode

/**
 * 작품의 에피소드 정보
 *
 */
@JsonClass(generateAdapter = true)
data class ProductEpisode(
    @Json(name="id") var id: Long = 0,
    @Json(name="episode_id") var episodeId: Long = 0,
    @Json(name="product_id") var productId: Long = 0,
    @Json(name="episode_type") var episodeSaleType: UnitType = UnitType.UNKNOWN,
    @Json(name="title") var title: String = "",
    @Json(name="thumb_v_path") var verticalThumbnailUrl: String = "",
    @Json(name="thumb_h_path") var horizontalThumbnailUrl: String = "",
    @Json(name="expired_at") var ticketRentExpiredAt: Date?  = null,
    @Json(name="updated_at") var fileUpdatedAt: Date?  = null,
    @Json(name="volume") var volume: Int = 0,
    @Json(name="price") var episodePrice: Int = 0,
    @Json(name="original_price") var episodeOriginalPrice: Int = 0,
    @Json(name="volume_trial_id") var volumeTrialId: Long = 0,
    @Json(name="volume_cpn_id") var volumeFreeCampaignId: Long = 0,
    @Json(name="is_read") var isRead: Boolean = false,
    @Json(name="use_type") var useType: ReadPermission = ReadPermission.UNKNOWN,
    @Json(name="page_count") var episodeTotalPageCount: Int = 0,
    @Json(name="icon_type") var updateBadgeIconType: String = "",
    @Json(name="rental_price") var rentPrice: Int = 0,
    @Json(name="status") var status: FileStatus = FileStatus.OK,
    @Json(name="page_type") var pageType: BookFormat = BookFormat.UNKNOWN,
    @Json(name="file_size") var fileSize: Long = 0,
    @Json(name="display_at") var displayAt: Date?  = null,
    @Json(name="scroll") var pageScrollType: ViewMode = ViewMode.ALL,
    @Json(name="margin") var pageMargin: Int = 0,
    @Json(name="bg_color") var pageBgColor: String = "",
    @Json(name="reserved_sale_at") var reservedSaleAt: Date? = null,
    @Json(name="is_rent") var ticketRentStatus: String = "N"
) : Parcelable {
    /**
     * Parcelable implementation
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A Parcel carries no field names, so this order must match the argument order in
        // createFromParcel exactly; adding, removing or reordering a field on one side shifts
        // every later read.
        out.writeLong(id)
        out.writeLong(episodeId)
        out.writeLong(productId)
        // The enum constant name is written rather than its JSON value, so the reader's valueOf
        // finds the same constant; valueOf throws IllegalArgumentException for a name that matches
        // no constant.
        out.writeString(episodeSaleType.name)
        out.writeString(title)
        out.writeString(verticalThumbnailUrl)
        out.writeString(horizontalThumbnailUrl)
        // writeSerializable accepts null, so a missing date comes back as null through the
        // readSerializable cast.
        out.writeSerializable(ticketRentExpiredAt)
        out.writeSerializable(fileUpdatedAt)
        out.writeInt(volume)
        out.writeInt(episodePrice)
        out.writeInt(episodeOriginalPrice)
        out.writeLong(volumeTrialId)
        out.writeLong(volumeFreeCampaignId)
        // Stored as 1 for true and 0 for false; the reader treats any nonzero int as true.
        out.writeInt(if (isRead) 1 else 0)
        out.writeString(useType.name)
        out.writeInt(episodeTotalPageCount)
        out.writeString(updateBadgeIconType)
        out.writeInt(rentPrice)
        out.writeString(status.name)
        out.writeString(pageType.name)
        out.writeLong(fileSize)
        out.writeSerializable(displayAt)
        out.writeString(pageScrollType.name)
        out.writeInt(pageMargin)
        out.writeString(pageBgColor)
        out.writeSerializable(reservedSaleAt)
        // This is the last value written, so it must pair with the final readString in
        // createFromParcel.
        out.writeString(ticketRentStatus)
    }

    // No file descriptors are written into the parcel, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ProductEpisode> = ProductEpisodeCreator()
    }
    class ProductEpisodeCreator : Parcelable.Creator<ProductEpisode> {
        override fun createFromParcel(parcel: Parcel): ProductEpisode {
            // The reads are positional and follow the write order, for example the third readLong
            // fills productId. The !! on each string throws if a null string is read, which holds
            // for parcels written by writeToParcel because every String field there is non-null.
            return ProductEpisode(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                UnitType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                ReadPermission.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                FileStatus.valueOf(parcel.readString()!!),
                BookFormat.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readSerializable() as Date?,
                ViewMode.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                parcel.readString()!!
            )
        }

        /**
         * The array starts filled with nulls, and its elements are set later.
         */
        override fun newArray(size: Int): Array<ProductEpisode?> {
            return arrayOfNulls(size)
        }
    }
}
