/*
 * Binds the header above a theme swipe row. The slot item goes to the binding through setItem. The
 * icon is shown only when an icon URL exists, and the more button only when TextUtil reports
 * moreScheme as not blank or null. Tapping more opens the link with the theme's torosRecommendId
 * and then logs CLK_THEME_MORE.
 */
package app.home.slot

import android.view.View
import app.binding.ThemeBaseBinding
import app.common.utils.TextUtil
import app.common.utils.loadImage
import app.home.slot.SlotViewHolder.SlotEventListener
import app.ui.AbstractClickListener
import analytics.Analytics
import analytics.IntentNavigator
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class ThemeSwipeTopViewHolder(
    private val binding: ThemeBaseBinding,
    private val homeType: HomeTab
) : SlotViewHolder<SlotData.ThemeSwipeTopSlotData>(binding) {

    override fun onBind(slotItem: SlotData.ThemeSwipeTopSlotData, slotEventListener: SlotEventListener?) {

        binding.setItem(slotItem)

        val iconUrl = slotItem.theme.getIconImageUrl()
        // An empty URL hides the icon with GONE; otherwise the image load starts before the icon
        // is made visible.
        if(iconUrl.isEmpty()) {
            binding.icon.visibility = View.GONE
        }
        else {
            binding.icon.loadImage(iconUrl)
            binding.icon.visibility = View.VISIBLE
        }

        if (TextUtil.isBlankOrNullString(slotItem.theme.moreScheme)) {
            binding.moreButton.visibility = View.GONE
        }
        else {
            binding.moreButton.visibility = View.VISIBLE
            // The listener is set only when the button is shown, so a hidden button keeps any
            // listener from an earlier bind.
            binding.moreButton.setOnClickListener(ThemeMoreClickListener(slotItem, this))
        }
    }

    class ThemeMoreClickListener(
        private val slotItem: SlotData.ThemeSwipeTopSlotData,
        private val holder: ThemeSwipeTopViewHolder
    ): AbstractClickListener() {
        override fun onClick(v: View) {
            IntentNavigator.openLink(v.context, slotItem.theme.moreScheme, slotItem.theme.torosRecommendId)

            // Tab code "home", targetUserId 7 and title "Picks" give the parameter "home(7) -
            // Picks".
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_THEME_MORE, mapOf(
                    Analytics.ParamKey.PARAMS to
                            (holder.homeType.fgaCode + "("+ slotItem.targetUserId +") - " + slotItem.theme.title)))
        }

    }

}
