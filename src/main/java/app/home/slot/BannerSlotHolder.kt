/*
 * Binds a theme's top banner slot. The slot data goes to the data-binding layout, and a click on
 * the banner image opens the theme's bannerScheme through IntentNavigator.
 */
package app.home.slot

import android.view.View
import analytics.IntentNavigator
import app.binding.ThemeBannerItemBinding
import app.home.slot.SlotViewHolder.SlotEventListener
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

/**
 * The theme's banner above its products (THEME_TOP_BANNER); the layout loads the banner image.
 */
class BannerSlotHolder(
    private val binding: ThemeBannerItemBinding,
    private val homeType: HomeTab
) : SlotViewHolder<SlotData.ThemeTopBannerSlotData>(binding) {

    override fun onBind(slotItem: SlotData.ThemeTopBannerSlotData, slotEventListener: SlotEventListener?) {
        binding.setItem(slotItem)
        // The listener is replaced on every bind, so a recycled holder always opens the scheme of
        // the slot it currently shows.
        binding.imageView.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, slotItem.theme.bannerScheme)
            }
        })
    }
}
