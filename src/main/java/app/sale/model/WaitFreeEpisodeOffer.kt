/*
 * Parcelable ticket offer whose type defaults to GIFT_TICKET. It also records whether the episode
 * is a wait-until-free one.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable

class WaitFreeEpisodeOffer(
    override val type: UnlockMethod = UnlockMethod.GIFT_TICKET,
    override val amount: Int,
    private val episodeAmount: Int,
    override val specialOfferGiftTicketAmount: Int,
    val isWaitUntilFreeEpisode: Boolean,
) : TicketItem, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type.name)
        writeInt(amount)
        writeInt(episodeAmount)
        writeInt(specialOfferGiftTicketAmount)
        // The flag is written as int 1 or 0 and placed after the three counts as the last field.
        writeInt(if (isWaitUntilFreeEpisode) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WaitFreeEpisodeOffer> = WaitFreeEpisodeOfferCreator()
    }

    class WaitFreeEpisodeOfferCreator : Parcelable.Creator<WaitFreeEpisodeOffer> {
        /**
         * Reads the type, the three counts, then the flag, matching writeToParcel's order. Any
         * non-zero flag int becomes true.
         */
        override fun createFromParcel(parcel: Parcel): WaitFreeEpisodeOffer =
            WaitFreeEpisodeOffer(
                UnlockMethod.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<WaitFreeEpisodeOffer?> = arrayOfNulls(size)
    }
}
