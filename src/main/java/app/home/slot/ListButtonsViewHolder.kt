/*
 * Binds the comic menu slot's two text buttons, one for the wait-free list and one for the volume
 * list. Both click listeners are fields built once per view holder and reattached on each bind.
 * Each waits 100 ms on the tapped view, then opens the matching BM product list for the comic
 * segment and logs its event.
 */
package app.home.slot

import android.view.View
import analytics.Analytics
import analytics.IntentNavigator
import app.binding.SectionHeaderBinding
import app.res.AppResourceIds
import app.ui.AbstractClickListener
import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.main.common.slot.fragment.SlotData

class ListButtonsViewHolder(private val binding: SectionHeaderBinding): SlotViewHolder<SlotData.ComicBmMenuSlotData>(binding) {
    private val waitFreeListener =  object: AbstractClickListener() {
        override fun onViewClick(v: View) {
            // Opening the list and logging both run in the posted block 100 ms after the tap, not
            // in the click callback itself.
            v.postDelayed({
                IntentNavigator.openBmProductList(v.context, SegmentType.COMIC, BmType.WAIT_FREE)
                Analytics
                    .logEventWithParams(Analytics.EventName.CLK_WAITFREE_LIST_BTN_IN_MANGA_HOME)
            }, 100)
        }
    }

    private val volumeListener = object : AbstractClickListener() {
        override fun onViewClick(v: View) {
            v.postDelayed({
                IntentNavigator.openBmProductList(v.context, SegmentType.COMIC, BmType.VOLUME)
                Analytics
                    .logEventWithParams(Analytics.EventName.CLK_VOLUME_LIST_BTN_IN_MANGA_HOME)
            }, 100)
        }
    }
    override fun onBind(slotItem: SlotData.ComicBmMenuSlotData, listener: SlotEventListener?) {
        // Titles come from string resources on every bind; the slot item is never read.
        binding.titleText.text = binding.root.resources.getString(AppResourceIds.StringRes.waitFreeListTitle)
        binding.titleText.setOnClickListener(waitFreeListener)
        binding.subtitleText.text = binding.root.resources.getString(AppResourceIds.StringRes.volumeListTitle)
        binding.subtitleText.setOnClickListener(volumeListener)
    }
}
