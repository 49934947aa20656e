/*
 * Bundles an episode, its product and sale state, free ticket types, a viewer transition type and
 * an IxroDorFromInfo, and sends them through a Parcel. writeToParcel hands the nested episodeVO
 * and fromInfo to their own writers at the start and end. Everything in between is written as
 * primitives, enum names or strings. IxroDorInfoCreator rebuilds the object by reading the same
 * positions in the same order.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable
import app.product.episode.FixedPriceType
import app.product.episode.ProductEpisodeVO
import java.util.Date
import viewer.ImageViewerTransitionType

data class IxroDorInfo(
    val episodeVO: ProductEpisodeVO,
    val productId: Long,
    val ixroDorSaleType: ProductKind,
    val episodeId: Long,
    val remainingPage: Int,
    val fixedPriceType: FixedPriceType,
    val isSpecialOffer: Boolean,
    val waitFreeTicketChargedAt: Date?,
    val availableFreeItemsTypes: List<TicketType> = emptyList(),
    val purchaseCountForProduct: Int,
    val isVolumeTrialMode: Boolean,
    val isVolumeFreeCampaignMode: Boolean,
    val imageViewerTransitionType: ImageViewerTransitionType,
    val productHomeRcmId: String?,
    val fgaFrom: String?,
    val fromInfo : IxroDorFromInfo
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Order must mirror IxroDorInfoCreator field for field, because a mismatch shifts every
     * later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        episodeVO.writeToParcel(dest, flags)
        dest.writeLong(productId)
        dest.writeString(ixroDorSaleType.name)
        dest.writeLong(episodeId)
        dest.writeInt(remainingPage)
        dest.writeString(fixedPriceType.name)
        dest.writeInt(if (isSpecialOffer) 1 else 0)
        // The Date goes through Java serialization and may be null; the creator casts the result
        // back to Date?.
        dest.writeSerializable(waitFreeTicketChargedAt)
        // The count prefix tells the reader how many names follow; two ticket types write 2 and
        // then both names, while an empty list writes only 0.
        dest.writeInt(availableFreeItemsTypes.size)
        availableFreeItemsTypes.forEach {
            dest.writeString(it.name)
        }
        dest.writeInt(purchaseCountForProduct)
        dest.writeInt(if (isVolumeTrialMode) 1 else 0)
        dest.writeInt(if (isVolumeFreeCampaignMode) 1 else 0)
        dest.writeString(imageViewerTransitionType.name)
        // These two nullable strings need no presence flag, because writeString stores null itself
        // and readString returns it.
        dest.writeString(productHomeRcmId)
        dest.writeString(fgaFrom)
        // fromInfo is non-null, so it is written directly with no presence flag.
        fromInfo.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxroDorInfo> = IxroDorInfoCreator()
    }

    class IxroDorInfoCreator : Parcelable.Creator<IxroDorInfo> {
        override fun createFromParcel(source: Parcel): IxroDorInfo {
            // Arguments are evaluated in the order written, so reordering them changes the read
            // order; the range reads the count once, then map reads one name per index.
            return IxroDorInfo(
                episodeVO = ProductEpisodeVO.CREATOR.createFromParcel(source),
                productId = source.readLong(),
                ixroDorSaleType = ProductKind.valueOf(source.readString()!!),
                episodeId = source.readLong(),
                remainingPage = source.readInt(),
                fixedPriceType = FixedPriceType.valueOf(source.readString()!!),
                isSpecialOffer = source.readInt() != 0,
                waitFreeTicketChargedAt = source.readSerializable() as Date?,
                availableFreeItemsTypes = (0 until source.readInt()).map {
                    TicketType.valueOf(source.readString()!!)
                },
                purchaseCountForProduct = source.readInt(),
                isVolumeTrialMode = source.readInt() != 0,
                isVolumeFreeCampaignMode = source.readInt() != 0,
                imageViewerTransitionType = ImageViewerTransitionType.valueOf(source.readString()!!),
                productHomeRcmId = source.readString(),
                fgaFrom = source.readString(),
                fromInfo = IxroDorFromInfo.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<IxroDorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
