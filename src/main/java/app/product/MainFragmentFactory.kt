/*
 * Builds the two bottom-sheet fragments whose constructors need a container id. Every other class
 * name goes to the default reflective creation.
 */
package app.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.ixrodor.CoinChargeBottomSheet
import app.ixrodor.IxroDorBottomSheet
import app.res.IdIds

class MainFragmentFactory : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when(className) {
            IxroDorBottomSheet::class.java.name ->
                IxroDorBottomSheet(layoutResId = IdIds.buy_sheet_container)

            CoinChargeBottomSheet::class.java.name ->
                CoinChargeBottomSheet(layoutResId = IdIds.coin_charge_sheet_container)

            else -> {
                // Classes not listed here need a public no-argument constructor, or
                // FragmentFactory throws.
                super.instantiate(classLoader, className)
            }
        }
    }
}
