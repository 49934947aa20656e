/*
 * Binds a present-alert row. Tapping the row passes the slot item to onSlotClick, and tapping the
 * icon calls onActionClick. Both taps do nothing when no listener is given. The subtitle shows a
 * count only when it is above one.
 */
package app.home.slot

import android.view.View
import app.binding.IconTextBinding
import app.home.slot.SlotViewHolder.SlotEventListener
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class PresentAlertViewHolder(private val binding: IconTextBinding) : SlotViewHolder<SlotData.PresentAlertSlotData>(
    binding
){

    class PresentAlertClickListener(
        private val slotEventListener: SlotEventListener?,
        private val slotItem: SlotData.PresentAlertSlotData
    ): AbstractClickListener() {

        override fun onClick(v: View) {
            slotEventListener?.onSlotClick(slotItem)
        }
    }

    override fun onBind(slotItem: SlotData.PresentAlertSlotData, slotEventListener: SlotEventListener?) {

        binding.root.setOnClickListener(PresentAlertClickListener(slotEventListener, slotItem))
        binding.iconView.setOnClickListener { v -> invokeAction(slotEventListener, v) }

        // A count of 3 shows "(3)"; a count of 1 or less leaves the subtitle empty.
        binding.subtitleText.text = if(slotItem.count > 1) {
            String.format("(%d)", slotItem.count)
        } else {
            ""
        }
    }

    private fun invokeAction(slotEventListener: SlotEventListener?, v: View?) {
        slotEventListener?.onActionClick()
    }
}
