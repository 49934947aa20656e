/*
 * Holds an IxroDorFrom constant with two flags and parcels them as the enum name followed by two
 * ints, which IxroDorFromInfoCreator reads back in that same order.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable

data class IxroDorFromInfo(
    val ixroDorFrom: IxroDorFrom,
    val isSpecialOffer : Boolean,
    val isCoinCharged : Boolean = false
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(ixroDorFrom.name)
            // Booleans are written as 1 or 0, and the creator treats any nonzero int as true.
            writeInt(if (isSpecialOffer) 1 else 0)
            writeInt(if (isCoinCharged) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxroDorFromInfo> = IxroDorFromInfoCreator()
    }

    class IxroDorFromInfoCreator : Parcelable.Creator<IxroDorFromInfo> {
        override fun createFromParcel(parcel: Parcel): IxroDorFromInfo {
            // valueOf throws if the stored name is not an IxroDorFrom constant, and the !! throws
            // if the string read back is null.
            return IxroDorFromInfo(
                ixroDorFrom = IxroDorFrom.valueOf(parcel.readString()!!),
                isSpecialOffer =  parcel.readInt() != 0,
                isCoinCharged =  parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<IxroDorFromInfo?> {
            return arrayOfNulls(size)
        }
    }
}
