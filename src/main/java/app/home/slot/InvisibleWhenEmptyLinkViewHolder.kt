/*
 * Shows the special picks header only when its picks have a "more" scheme, and opens that scheme
 * on tap.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.ImageTextBindingBase
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class InvisibleWhenEmptyLinkViewHolder(private val binding: ImageTextBindingBase) : SlotViewHolder<SlotData.PicksSpecialTopSlotData>(binding) {
    override fun onBind(slotItem: SlotData.PicksSpecialTopSlotData, listener: SlotEventListener?) {
        val root = binding.contentLayout
        // INVISIBLE keeps the content layout's space when the scheme is blank; a later bind with a
        // link sets it VISIBLE again.
        if (slotItem.picks.moreScheme.isBlank()) {
            root.visibility = View.INVISIBLE
            return
        }

        root.visibility = View.VISIBLE
        root.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, slotItem.picks.moreScheme)
            }
        })
    }
}
