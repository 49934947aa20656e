/*
 * Parcelable ticket offer holding an unlock method and three counts. All of them default to NONE
 * or zero.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable

class BasicOffer(
    override val type: UnlockMethod = UnlockMethod.NONE,
    override val amount: Int = 0,
    private val episodeAmount: Int = 0,
    override val specialOfferGiftTicketAmount: Int = 0,
) : TicketItem, Parcelable {
    override fun describeContents() = 0

    /**
     * Writes the type by enum name and then the three ints. createFromParcel must read them in
     * this exact order, so a new field has to go at the same position in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type.name)
        writeInt(amount)
        writeInt(episodeAmount)
        writeInt(specialOfferGiftTicketAmount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicOffer> = BasicOfferCreator()
    }

    class BasicOfferCreator : Parcelable.Creator<BasicOffer> {
        override fun createFromParcel(parcel: Parcel): BasicOffer =
            BasicOffer(
                UnlockMethod.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<BasicOffer?> = arrayOfNulls(size)
    }
}
