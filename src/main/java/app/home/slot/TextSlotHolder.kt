package app.home.slot

import app.binding.ThemeItemBinding
import app.home.slot.SlotViewHolder.SlotEventListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

/**
 * The theme's title row (THEME_TOP); the layout binds the title, colours and icon from the theme.
 */
class TextSlotHolder(
    private val binding: ThemeItemBinding,
    private val homeType: HomeTab
) : SlotViewHolder<SlotData.ThemeTopSlotData>(binding) {

    override fun onBind(slotItem: SlotData.ThemeTopSlotData, slotEventListener: SlotEventListener?) {
        binding.setThemeInfo(slotItem)
    }
}
