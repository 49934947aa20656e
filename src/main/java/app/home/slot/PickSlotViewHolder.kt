/*
 * Binds a pickup slot to a ViewPager with a page indicator. Each bind builds a new adapter but
 * keeps the page that was showing before for the indicator. onBind sets the page margin and uneven
 * side padding, then registers one page-change listener. When a page is selected, that listener
 * reads the holder's margin and padding fields to reshape the padding, so the first and last pages
 * show their neighbour differently from middle pages.
 */
package app.home.slot

import androidx.viewpager.widget.ViewPager
import app.binding.IndicatorPagerBinding
import app.home.picks.PickPagerAdapter
import app.home.slot.SlotViewHolder.SlotEventListener
import app.res.AppResourceIds.ColorIds
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class PickSlotViewHolder(private val binding: IndicatorPagerBinding, private val homeType: HomeTab): SlotViewHolder<SlotData.PickupSlotData>(binding) {

    /**
     * Read once per holder from dimension resources and truncated to whole pixels by toInt;
     * PickPageChangeListener reads both fields through its holder reference.
     */
    private val marginPx = binding.root.resources.getDimension(ColorIds.pickSlotPageMargin).toInt()
    private val paddingPx = binding.root.resources.getDimension(ColorIds.pickSlotSidePadding).toInt()
    /**
     * Created once per holder, so the same instance can be removed and re-added on every bind and
     * is registered at most once.
     */
    private val pageChangeListener = PickPageChangeListener(binding.pager, this)

    override fun onBind(slotItem: SlotData.PickupSlotData, slotEventListener : SlotEventListener?) {
        var currentPosition = 0
        // An existing adapter means the holder is being rebound; its old current item is handed to
        // the indicator below instead of 0.
        if(binding.pager.adapter != null) {
            // Remember previous position:
            currentPosition = binding.pager.currentItem
        }

        binding.pager.adapter = PickPagerAdapter(
            binding.root.context,
            slotItem.picks.picks,
            homeType
        )
        binding.pager.pageMargin = marginPx
        binding.pager.clipToPadding = false

        // Matches the position-0 padding in the listener: margin 16 and padding 48 give left 16
        // and right 32, so the next page peeks in on the right.
        binding.pager.setPadding(marginPx, 0, paddingPx - marginPx, 0)

        // register page change listener
        binding.pager.removeOnPageChangeListener(pageChangeListener)
        // The removal just before this makes rebinding safe; adding alone would stack duplicate
        // listeners on a recycled pager.
        binding.pager.addOnPageChangeListener(pageChangeListener)
        binding.indicator.setViewPagerAndItem(binding.pager, currentPosition)
    }

    class PickPageChangeListener(private val pager: ViewPager, private val holder: PickSlotViewHolder): ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {

            // Position 0 is tested first, so with a single page (count - 1 == 0) the first-page
            // padding wins; the adapter is non-null here because onBind sets it before adding the
            // listener.
            when(position) {
                0 -> pager.setPadding(
                    holder.marginPx,
                    0,
                    holder.paddingPx - holder.marginPx,
                    0
                )

                // The last page mirrors the first: the wider inset moves to the left so the
                // previous page peeks in. Any middle page splits paddingPx evenly, e.g. 48 gives
                // 24 on each side.
                pager.adapter!!.count - 1 -> pager.setPadding(
                    holder.paddingPx - holder.marginPx,
                    0,
                    holder.marginPx,
                    0
                )

                else -> pager.setPadding(
                    holder.paddingPx / 2,
                    0,
                    holder.paddingPx / 2,
                    0
                )
            }
        }


    }



}
