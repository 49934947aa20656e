/*
 * Builds bottom-sheet fragments by class name and passes each its container id. The recommendation
 * sheet also gets the productId held by this factory. Because that id is fixed per factory
 * instance, every RecommendBottomSheet it creates gets the same id, including when it is
 * recreated.
 */
package app.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.ixrodor.CoinChargeBottomSheet
import app.ixrodor.IxroDorBottomSheet
import app.res.IdIds
import com.telnelor.fr.talsaria.ui.RecommendBottomSheet

class ProductFragmentFactory(private val productId: Long) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            RecommendBottomSheet::class.java.name -> {
                RecommendBottomSheet(
                    layoutResId = IdIds.recommend_sheet_container,
                    productId = productId,
                )
            }

            IxroDorBottomSheet::class.java.name ->
                IxroDorBottomSheet(layoutResId = IdIds.buy_sheet_container)

            CoinChargeBottomSheet::class.java.name ->
                CoinChargeBottomSheet(layoutResId = IdIds.coin_charge_sheet_container)

            else -> {
                // Class names not listed here use the default no-argument reflective path.
                super.instantiate(classLoader, className)
            }
        }
    }
}
