/*
 * Paints a theme slot with the theme's background color and shows its products in a nested list
 * through a new ProductSlotAdapter built from the tab and slot.
 */
package app.home.slot

import android.graphics.Color
import app.binding.RecyclerBinding2
import app.home.slot2.ProductSlotAdapter
import app.res.AppResourceIds
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class ColoredSlotViewHolder(private val binding: RecyclerBinding2, private val homeType: HomeTab): SlotViewHolder<SlotData.ThemeSlotData>(binding) {
    override fun onBind(slotItem: SlotData.ThemeSlotData, listener: SlotEventListener?) {
        binding.root.setBackgroundColor(Color.parseColor(slotItem.theme.colorOfBackground))
        val padding = binding.root.resources.getDimensionPixelSize(AppResourceIds.ColorIds.themeSlotPadding)
        // Start and end padding are the slot padding minus the item margin, e.g. 16px and 4px give
        // 12px; top and bottom stay 0.
        val innerPadding = padding - binding.root.resources.getDimensionPixelSize(AppResourceIds.ColorIds.themeSlotItemMargin)
        binding.root.setPaddingRelative(innerPadding, 0, innerPadding, 0)
        binding.recyclerView.adapter = ProductSlotAdapter(homeType, slotItem)
    }
}
