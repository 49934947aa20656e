/*
 * Maps fragment class names to constructors that carry a sheet container id, covering the bulk-buy
 * and coin-charge sheets. Other names go to default no-argument creation.
 */
package app.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.ixrodor.BulkBuyBottomSheet
import app.ixrodor.CoinChargeBottomSheet
import app.res.IdIds

/**
 * Here BulkBuyBottomSheet takes the buy_sheet_container that the other factories give to
 * IxroDorBottomSheet.
 */
class ShelfFragmentFactory : FragmentFactory() {
    /**
     * Matching uses the exact fully qualified class name, so a subclass of either sheet falls
     * through to super.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when(className) {
            BulkBuyBottomSheet::class.java.name ->
                BulkBuyBottomSheet(layoutResId = IdIds.buy_sheet_container)

            CoinChargeBottomSheet::class.java.name ->
                CoinChargeBottomSheet(layoutResId = IdIds.coin_charge_sheet_container)

            else -> {
                super.instantiate(classLoader, className)
            }
        }
    }
}
