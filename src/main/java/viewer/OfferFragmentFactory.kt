/*
 * Builds the three offer bottom sheets by class name, passing each its matching IdIds value.
 */
package viewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.res.IdIds
import app.ixrodor.CoinChargeBottomSheet
import app.ixrodor.IxroDorBottomSheet
import app.ixrodor.SpecialOfferBottomSheet

class OfferFragmentFactory: FragmentFactory() {
    /**
     * The fragment manager also calls this when it recreates fragments, so a sheet listed here
     * gets its constructor argument back.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            IxroDorBottomSheet::class.java.name -> {
                IxroDorBottomSheet(IdIds.ixroDorBottomSheet)
            }
            CoinChargeBottomSheet::class.java.name -> {
                CoinChargeBottomSheet(IdIds.coinChargeBottomSheet)
            }
            SpecialOfferBottomSheet::class.java.name -> {
                SpecialOfferBottomSheet(IdIds.specialOfferBottomSheet)
            }
            else -> {
                // Any other class name goes to the default factory, which needs a public
                // no-argument constructor.
                super.instantiate(classLoader, className)
            }
        }
    }

}
