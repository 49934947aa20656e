/*
 * Holds what is needed to charge coins when a purchase falls short: the shortfall, the price,
 * store items, the user's items, the coin limit, bonus settings, an optional banner and the sale
 * type. It is made Parcelable by hand. writeToParcel writes the fields in a fixed order, and
 * CoinChargeCreator reads them back in exactly that order, so any change to one side must be
 * matched on the other.
 */
package app.sale.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import app.model.BonusType
import app.product.domain.UserItems
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner

data class CoinCharge(
        val lackCoinAmount: Int,
        val price: Int,
        val storeItems: List<StoreItem>,
        val userItems: UserItems,
        val coinLimit: Int,
        val userCoinBonusRate: Int,
        val bonusDistributionType: BonusType,
        val banner: Banner?,
        val ixroDorSaleType: ProductKind
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.lackCoinAmount)
        dest.writeInt(this.price)
        // The list is written as its size followed by each item, so the reader knows how many
        // StoreItem entries to read; for example, two items are written as the int 2 followed by
        // both items.
        dest.writeInt(this.storeItems.size)
        for (storeItem in this.storeItems) {
            storeItem.writeToParcel(dest, flags)
        }
        this.userItems.writeToParcel(dest, flags)
        dest.writeInt(this.coinLimit)
        dest.writeInt(this.userCoinBonusRate)
        dest.writeString(this.bonusDistributionType.name)
        // A 0 or 1 marker comes before the banner so that null can be written; createFromParcel
        // checks this marker before it tries to read a Banner.
        if (this.banner == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.banner.writeToParcel(dest, flags)
        }
        // for enums use `writeString`
        dest.writeString(this.ixroDorSaleType.name)
    }

    class CoinChargeCreator : Parcelable.Creator<CoinCharge> {
        override fun createFromParcel(source: Parcel): CoinCharge {
            val lackCoin = source.readInt()
            val price = source.readInt()
            // Reads must follow writeToParcel's order exactly, because a single misplaced read
            // shifts every field that comes after it.
            val storeItemsSize = source.readInt()
            val storeItems = ArrayList<StoreItem>(storeItemsSize)
            for (i in 0 until storeItemsSize) {
                storeItems.add(StoreItem.CREATOR.createFromParcel(source))
            }
            val userItems = parcelableCreator<UserItems>().createFromParcel(source)
            val coinLimit = source.readInt()
            val userCoinBonusRate = source.readInt()
            // Enum values are carried as their names. A null string throws at !!, and a name that
            // BonusType does not have makes valueOf throw.
            val bonusDistributionType = BonusType.valueOf(source.readString()!!)
            val banner = if (source.readInt() == 0) null else Banner.CREATOR.createFromParcel(source)
            // for enums use `readString`
            val ixroDorSaleType = ProductKind.valueOf(source.readString()!!)
            return CoinCharge(lackCoin, price, storeItems, userItems, coinLimit, userCoinBonusRate, bonusDistributionType, banner, ixroDorSaleType)
        }

        override fun newArray(size: Int): Array<CoinCharge?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoinCharge> = CoinChargeCreator()
    }
}
