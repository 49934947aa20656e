/*
 * Binds the special picks slot as a horizontal carousel. Each bind installs a new layout manager,
 * a PicksAdapter and a start-aligned snap helper, hands the picks to the adapter, then scrolls
 * back to the last snapped position, which the snap listener stores in the holder.
 */
package app.home.slot

import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerListBinding
import bl.AppLog
import app.ui.GravitySnapHelper
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData
import home.picks.PicksAdapter

class PickupSpecialViewHolder(private val binding: RecyclerListBinding, private val homeType: HomeTab):
    SlotViewHolder<SlotData.PicksSpecialSlotData>(binding) {
    /**
     * Held per view holder, not per slot item, so a recycled holder restores whatever position it
     * last snapped to; its first bind starts at 0, the list's start.
     */
    private var scrollPosition = 0
    override fun onBind(slotItem: SlotData.PicksSpecialSlotData, listener: SlotEventListener?) {
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = PicksAdapter(itemView.context, homeType)
        recyclerView.isNestedScrollingEnabled = false
        GravitySnapHelper(GravitySnapHelper.SnapAlignment.START, object : GravitySnapHelper.OnSnapListener {
            override fun onSnapped(position: Int) {
                scrollPosition = position
            }
        }).attachToRecyclerView(binding.recyclerView)

        try {
            (binding.recyclerView.adapter as PicksAdapter).setPicks(slotItem.picks.picks)
            val layoutManager = binding.recyclerView.layoutManager
            if (layoutManager != null && layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, 0)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }
}
