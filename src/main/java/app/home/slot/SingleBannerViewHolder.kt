/*
 * Binds the bottom banner slot: the item goes to data binding, and a tap on the image opens the
 * banner's scheme through IntentNavigator, with no logging or error handling around the call.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.BannerItemBinding
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class SingleBannerViewHolder(private val binding: BannerItemBinding): SlotViewHolder<SlotData.BannerBottomSlotData>(binding) {
    override fun onBind(slotItem: SlotData.BannerBottomSlotData, listener: SlotEventListener?) {
        binding.item = slotItem

        binding.imageView.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, slotItem.banner.scheme)
            }
        })
    }
}
