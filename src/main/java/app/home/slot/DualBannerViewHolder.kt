/*
 * Binds a two-image banner slot: the item goes to data binding, and each image opens its own
 * banner's scheme, the left image the first banner and the right the second.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.DualImageItemBinding
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class DualBannerViewHolder(private val binding: DualImageItemBinding): SlotViewHolder<SlotData.BannerTwoSlotData>(binding) {
    override fun onBind(slotItem: SlotData.BannerTwoSlotData, listener: SlotEventListener?) {
        binding.slotInfo = slotItem
        binding.leftImage.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                // Each bind replaces both listeners, so a recycled holder opens the links of the
                // item it was last bound to.
                IntentNavigator.openUrl(v.context, slotItem.firstBanner.scheme)
            }
        })
        binding.rightImage.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, slotItem.secondBanner.scheme)
            }
        })
    }
}
