/*
 * Binds the CymeTor alert slot by routing taps to the optional SlotEventListener: the whole row
 * reports a slot click with the item, and the image reports an action click.
 */
package app.home.slot

import android.view.View
import analytics.Analytics
import app.binding.LottieBinding2
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class CymeTorViewHolder(private val binding: LottieBinding2) :
    SlotViewHolder<SlotData.CymeTorAlertSlotData>(binding) {
    override fun onBind(slotItem: SlotData.CymeTorAlertSlotData, listener: SlotEventListener?) {
        binding.root.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                listener?.onSlotClick(slotItem)
            }
        })
        binding.imageView.setOnClickListener {
            listener?.onActionClick()
            // The close event is logged even when no listener is set.
            Analytics
                .logEventWithParams(Analytics.EventName.CLOSE_CYMETOR_MESSAGE)
        }
    }
}
