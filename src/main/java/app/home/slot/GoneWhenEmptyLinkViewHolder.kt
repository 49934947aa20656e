/*
 * Shows the header link of the recent-products slot only when it has a "more" scheme, and opens
 * that scheme on tap.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.ConstraintTextBinding
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class GoneWhenEmptyLinkViewHolder(private val binding: ConstraintTextBinding): SlotViewHolder<SlotData.UserRecentProductsTopSlotData>(binding) {
    override fun onBind(slotItem: SlotData.UserRecentProductsTopSlotData, listener: SlotEventListener?) {
        val root = binding.rootLayout

        // A blank scheme, empty or whitespace only, hides the row with GONE so it takes no space;
        // the explicit VISIBLE below undoes this for a recycled holder.
        if (slotItem.userRecentProducts.moreScheme.isBlank()) {
            root.visibility = View.GONE
            return
        }

        root.visibility  = View.VISIBLE
        root.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, slotItem.userRecentProducts.moreScheme)
            }
        })
    }
}
