/*
 * Parcelable ticket offer for an episode sale. Its type defaults to COIN, and it adds a public
 * episode count and a UnitType sale unit to the common ticket fields.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable
import app.model.UnitType

class EpisodeSaleOffer(
    override val type: UnlockMethod = UnlockMethod.COIN,
    override val amount: Int,
    val episodeAmount: Int,
    override val specialOfferGiftTicketAmount: Int,
    val episodeSaleType: UnitType,
) : TicketItem, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type.name)
        writeInt(amount)
        writeInt(episodeAmount)
        writeInt(specialOfferGiftTicketAmount)
        // The sale unit is stored by name as the last field. It is read back last with valueOf,
        // which throws for a name that is not a UnitType constant.
        writeString(episodeSaleType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeSaleOffer> = EpisodeSaleOfferCreator()
    }

    class EpisodeSaleOfferCreator : Parcelable.Creator<EpisodeSaleOffer> {

        /**
         * Reads the fields in write order: type, amount, episodeAmount,
         * specialOfferGiftTicketAmount, then the sale unit. Reading out of order would shift
         * values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): EpisodeSaleOffer =
            EpisodeSaleOffer(
                UnlockMethod.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                UnitType.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int): Array<EpisodeSaleOffer?> = arrayOfNulls(size)
    }
}
