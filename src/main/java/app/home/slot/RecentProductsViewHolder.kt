/*
 * Binds the user's recent products as a horizontal carousel. The layout manager, a
 * ProductCarouselAdapter given the screen width and tab, and a start-aligned snap helper are set
 * up once in init. Each bind then only swaps in the product list and scrolls back to the stored
 * snap position.
 */
package app.home.slot

import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import app.home.adapter.ProductCarouselAdapter
import bl.AppLog
import app.ui.GravitySnapHelper
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class RecentProductsViewHolder(
    private val binding: RecyclerBinding, private val screenWidth: Int,
    private val homeType: HomeTab
) :
    SlotViewHolder<SlotData.UserRecentProductsSlotData>(binding) {

    // Last snapped position, restored when the slot is bound again
    private var currentPosition: Int = 0
    init {
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = ProductCarouselAdapter(itemView.context, screenWidth, homeType)
        recyclerView.isNestedScrollingEnabled = false
        GravitySnapHelper(GravitySnapHelper.SnapAlignment.START, object : GravitySnapHelper.OnSnapListener {
            override fun onSnapped(position: Int) {
                currentPosition = position
            }
        }).attachToRecyclerView(binding.recyclerView)
    }

    override fun onBind(slotItem: SlotData.UserRecentProductsSlotData, listener: SlotEventListener?) {
        try {
            (binding.recyclerView.adapter as ProductCarouselAdapter).setProducts(slotItem.userRecentProducts.products)
            val lm = binding.recyclerView.layoutManager
            if (lm != null && lm is LinearLayoutManager) {
                // Offset 0 puts the stored item at the start edge, matching the START snap; e.g.
                // after a snap to item 3, a rebind shows item 3 first.
                lm.scrollToPositionWithOffset(currentPosition, 0)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }
}
