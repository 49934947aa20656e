/*
 * Shows a theme's swipe items in one horizontally scrolling row, over the theme's background
 * colour. Each bind installs a new SwipeSlotAdapter and layout manager. The gap decoration is
 * added only once per RecyclerView.
 */
package app.home.slot

import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ThemeGridBinding
import app.home.slot.SlotViewHolder.SlotEventListener
import app.home.slot2.GapItemDecoration
import app.home.slot2.SwipeSlotAdapter
import app.res.AppResourceIds.ColorIds
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class ThemeGridViewHolder(private val binding: ThemeGridBinding, private val homeType: HomeTab) : SlotViewHolder<SlotData.ThemeSwipeSlotData>(binding) {


    override fun onBind(slotItem: SlotData.ThemeSwipeSlotData, slotEventListener : SlotEventListener?) {

        binding.root.setBackgroundColor(Color.parseColor(slotItem.theme.colorOfBackground))

        binding.recyclerView.adapter = SwipeSlotAdapter(homeType, slotItem)
        // A span count of 1 with HORIZONTAL orientation lays items out in a single row that
        // scrolls sideways.
        val swipeLayoutManager = GridLayoutManager(binding.recyclerView.context, 1)
        swipeLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = swipeLayoutManager

        // Decorations build up on a RecyclerView across rebinds; without this check the gaps would
        // stack. Any decoration already present counts, not only a GapItemDecoration.
        if(binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(
                GapItemDecoration(
                    binding.recyclerView.resources.getDimensionPixelSize(ColorIds.themeSwipeItemGap),
                    binding.recyclerView.resources.getDimensionPixelSize(ColorIds.themeSwipeSideGap)
                )
            )
        }
    }
}
