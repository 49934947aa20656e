/*
 * Binds a promotion carousel whose banner adapter is wrapped in LoopPagerAdapter. Peek-style
 * margin and padding are applied only for the NORMAL target type when both dimensions are
 * positive. Auto-scroll runs only when there is more than one promotion. As in the pick slot, the
 * previous current item is kept across rebinds for the indicator.
 */
package app.home.slot

import app.binding.PromotionBinding
import app.home.banner.PromotionBannerAdapter
import app.home.slot.SlotViewHolder.SlotEventListener
import app.res.AppResourceIds.ColorIds
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData
import com.telnelor.fr.view.LoopPagerAdapter
import mainhome.WufUsageState

class PromotionViewHolder(private val binding: PromotionBinding,  private val homeType: HomeTab): SlotViewHolder<SlotData.PromotionSlotData>(binding) {

    companion object

    private val marginPx = binding.root.resources.getDimension(ColorIds.promotionPageMargin).toInt()
    private val paddingPx = binding.root.resources.getDimension(ColorIds.promotionSidePadding).toInt()

    override fun onBind(slotItem: SlotData.PromotionSlotData, slotEventListener : SlotEventListener?) {

        var currentPosition = 0
        if(binding.pager.adapter != null) {
            // Remember previous position:
            currentPosition = binding.pager.currentItem
        }

        binding.pager.adapter = LoopPagerAdapter(PromotionBannerAdapter(
            context = binding.root.context,
            homeType = homeType,
            mainTargetType = slotItem.mainTargetType,
            promotionList = slotItem.promotions)
        )
        // Asks for a new layout pass after the adapter has been replaced.
        binding.pager.requestLayout()

        // All three conditions must hold; otherwise pager margin, padding and offscreen limit are
        // left as they were, and nothing here resets values set by an earlier bind of this holder.
        if(marginPx > 0 && paddingPx > 0 && slotItem.mainTargetType == WufUsageState.NORMAL) {
            binding.pager.pageMargin = marginPx
            binding.pager.clipToPadding = false
            // Keeps two pages on each side of the current one alive, so the padded neighbours are
            // drawn instead of blank.
            binding.pager.offscreenPageLimit = 2
            binding.pager.setPadding(
                paddingPx,
                0,
                paddingPx,
                0
            )
        }

        // Two or more promotions allow swiping and start auto-scroll; one or none disables swiping
        // and stops scrolling.
        if (slotItem.promotions.size > 1) {
            binding.pager.setScrollerDuration(1000)
            binding.pager.setScrollDelay(5000)
            binding.pager.setScrollCanUserSwipe(true)
            binding.pager.setPageTransformer(0)
            binding.pager.start()
        } else {
            binding.pager.setScrollCanUserSwipe(false)
            binding.pager.stopScroll()
        }

        binding.indicator.setViewPagerAndItem(binding.pager, currentPosition)
    }
}
