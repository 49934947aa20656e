/*
 * Collects bottom sheet states and shows the special offer sheet only on NeedToShow; Initial and
 * Hidden do nothing.
 */
package viewer

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.flow.FlowCollector
import app.ixrodor.ReadViewModel.BottomSheetState
import app.ixrodor.SpecialOfferBottomSheet

internal class SpecialOfferEmitter(private val activity: BaseViewerActivity): FlowCollector<BottomSheetState> {
    override suspend fun emit(bottomSheetState: BottomSheetState) {
        when (bottomSheetState) {
            is BottomSheetState.Initial -> {
                // Do nothing
            }
            is BottomSheetState.NeedToShow -> {
                // A sheet already present under this tag means one is showing or was restored, so
                // repeated NeedToShow emissions do not stack a second copy.
                if (activity.supportFragmentManager.findFragmentByTag("SpecialOfferBottomSheet") != null) {
                    return
                }

                (activity.supportFragmentManager.fragmentFactory.instantiate(
                    activity.classLoader,
                    SpecialOfferBottomSheet::class.java.name
                ) as DialogFragment).apply {
                    arguments = Bundle().apply {
                        // The offer info travels in the arguments bundle, so the sheet still has
                        // it after being recreated.
                        putParcelable("KEY_EPISODE_BUY_INFO", bottomSheetState.ixroDorInfo)
                    }
                    // Showing with the same tag checked above is what makes that duplicate check
                    // work.
                    show(this@SpecialOfferEmitter.activity.supportFragmentManager, "SpecialOfferBottomSheet")
                }
            }
            is BottomSheetState.Hidden -> {
                // Do nothing
            }
        }
    }
}
