/*
 * Shows the picks header card only when the picks have a "more" scheme, and opens that scheme on
 * tap.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.CardItemBinding
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class InvisibleWhenEmptyBannerViewHolder(private val binding: CardItemBinding):
    SlotViewHolder<SlotData.PicksTopSlotData>(binding) {
    override fun onBind(
        slotItem: SlotData.PicksTopSlotData,
        listener: SlotEventListener?
    ) {
        val root = binding.rootLayout

        // A blank scheme hides the card with INVISIBLE, so it keeps its space in the layout; the
        // explicit VISIBLE below undoes this on reuse.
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
