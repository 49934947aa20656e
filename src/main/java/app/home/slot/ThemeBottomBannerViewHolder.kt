/*
 * Paints the slot in the theme's background colour and shows a cover banner only when the theme's
 * banner position is BOTTOM. Clicking the banner opens the theme's bannerScheme, then logs a
 * CLK_BANNER event that joins the holder's tab code with the theme title.
 */
package app.home.slot

import android.graphics.Color
import android.view.View
import app.banner.BannerPosition
import app.binding.CoverImageBaseBinding
import bl.AppLog
import app.common.utils.loadImage
import app.home.slot.SlotViewHolder.SlotEventListener
import app.ui.AbstractClickListener
import analytics.Analytics
import analytics.IntentNavigator
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class ThemeBottomBannerViewHolder(private val binding: CoverImageBaseBinding, private val homeType: HomeTab) : SlotViewHolder<SlotData.ThemeBottomBannerSlotData>(binding) {

    override fun onBind(slotItem: SlotData.ThemeBottomBannerSlotData, slotEventListener : SlotEventListener?) {

        // Color.parseColor throws IllegalArgumentException if colorOfBackground is not a colour
        // string it understands.
        binding.root.setBackgroundColor(Color.parseColor(slotItem.theme.colorOfBackground))

        // Any position other than BOTTOM hides the image with GONE so it takes no space; it keeps
        // any listener from an earlier bind while hidden.
        if(slotItem.theme.bannerPositionType != BannerPosition.BOTTOM) {
            binding.coverImage.visibility = View.GONE
        }
        else {
            binding.coverImage.visibility = View.VISIBLE
            binding.coverImage.setOnClickListener(ThemeBottomBannerClickListener(slotItem,this))

            binding.coverImage.loadImage(
                slotItem.theme.getBannerImageUrl(),
                binding.coverImage.placeHolderResId)
        }
    }

    class ThemeBottomBannerClickListener(private val slotItem: SlotData.ThemeBottomBannerSlotData, private val holder: ThemeBottomBannerViewHolder): AbstractClickListener() {
        override fun onClick(v: View) {
            // Navigation runs before logging, so a logging failure cannot block it.
            IntentNavigator.openUrl(v.context, slotItem.theme.bannerScheme)

            // Logging errors are recorded and swallowed. Tab code "home" and title "Summer" give
            // the parameter "home - slotbottom - Summer".
            try {
                Analytics.logEventWithParams(
                    Analytics.EventName.CLK_BANNER, mapOf(
                        Analytics.ParamKey.PARAMS to (
                            holder.homeType.fgaCode + " - slotbottom - " + slotItem.theme.title
                        )
                    )
                )
            } catch (e: Exception){
                AppLog.recordThrowable(e)
            }

        }
    }
}
