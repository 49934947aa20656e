/*
 * Binds a banner slot. The item goes to the layout's data binding, and a tap on the cover image
 * opens the banner's scheme through IntentNavigator, then logs a banner click tagged with the
 * tab's code and the banner title.
 */
package app.home.slot

import android.view.View
import analytics.Analytics
import analytics.IntentNavigator
import app.binding.SlotFragmentBaseBinding
import bl.AppLog
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData

class BannerViewHolder (
    private val binding: SlotFragmentBaseBinding,
    private val homeType: HomeTab
) : SlotViewHolder<SlotData.BannerSlotData>(binding) {

    override fun onBind(slotItem: SlotData.BannerSlotData, listener: SlotEventListener?) {
        binding.slotItem = slotItem
        binding.coverImage.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                // Navigation and logging share one try block, so if opening the URL throws, the
                // click is not logged and the exception only goes to AppLog.
                try {
                    IntentNavigator.openUrlWithParam(
                        v.context,
                        slotItem.banner.scheme, "service_home_banner - ${slotItem.banner.title} - onepiece"
                    )

                    Analytics.logEventWithParams(Analytics.EventName.CLK_BANNER,
                        mapOf(Analytics.ParamKey.PARAMS to homeType.fgaCode + " - onepiece - ${slotItem.banner.title}"))
                } catch (e: Exception) {
                    AppLog.recordThrowable(e)
                }
            }
        })
    }
}
