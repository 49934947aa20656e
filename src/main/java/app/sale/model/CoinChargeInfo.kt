/*
 * Carries one coin charge plus optional context about what led to it, and moves it between Android
 * components as a Parcelable. writeToParcel lays the fields out in a fixed sequence, and
 * CoinChargeInfoCreator reads them back in that same sequence. Each nullable nested object is
 * preceded by an int flag, 1 when present and 0 when absent.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.telnelor.fr.payment.domain.ChargeBar

data class CoinChargeInfo(
    val coinCharge: CoinCharge,
    val ixroDorInfo: IxroDorInfo? = null,
    val bulkBuyInfo: BulkBuyInfo? = null,
    val productId: Long = 0L,
    val productTitle: String = "",
    val episodeOrder: Int = 0,
    val chargeBar: ChargeBar? = null,
    val coinChargeFrom: PurchaseType = PurchaseType.UNKNOWN
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        coinCharge.writeToParcel(dest, flags)
        // A 0 flag is written alone, so the reader must check the flag before deciding whether to
        // read a nested object; a null ixroDorInfo and a present bulkBuyInfo give 0, then 1, then
        // bulkBuyInfo's own fields.
        if (ixroDorInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            ixroDorInfo.writeToParcel(dest, flags)
        }

        bulkBuyInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        dest.writeLong(productId)
        dest.writeString(productTitle)
        dest.writeInt(episodeOrder)

        chargeBar?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
        // The enum is stored by constant name, so the reader's valueOf throws if that name is not
        // a PurchaseType constant.
        dest.writeString(coinChargeFrom.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinChargeInfo> = CoinChargeInfoCreator()
    }

    class CoinChargeInfoCreator : Parcelable.Creator<CoinChargeInfo> {

        override fun createFromParcel(source: Parcel): CoinChargeInfo {
            // Named arguments are evaluated in the order written, so this list is the read order
            // and must stay aligned with writeToParcel.
            return CoinChargeInfo(
                coinCharge = CoinCharge.CREATOR.createFromParcel(source),
                ixroDorInfo = if (source.readInt() == 0) null else IxroDorInfo.CREATOR.createFromParcel(source),
                bulkBuyInfo = if (source.readInt() == 0) null else parcelableCreator<BulkBuyInfo>().createFromParcel(source),
                productId = source.readLong(),
                productTitle = source.readString()!!,
                episodeOrder = source.readInt(),
                chargeBar = if (source.readInt() != 0) ChargeBar.CREATOR.createFromParcel(source) else null,
                coinChargeFrom = PurchaseType.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<out CoinChargeInfo?> {
            return arrayOfNulls(size)
        }

    }
}
