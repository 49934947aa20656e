/*
 * Binds the main home quick menu of three text buttons: the free list, the latest list and the
 * daily update list. Each tap posts a block on the tapped view that, 100 ms later, opens that
 * screen and logs that button's click event. The slot item and listener are not used.
 */
package app.home.slot

import android.view.View
import analytics.Analytics
import analytics.AppIntents
import analytics.IntentNavigator
import app.binding.ThemeSwitchBinding
import app.ui.AbstractClickListener
import com.telnelor.fr.main.common.slot.fragment.SlotData

class MainHomeButtonsViewHolder(private val binding: ThemeSwitchBinding): SlotViewHolder<SlotData.HomeQuickMenuSlotData>(binding) {
    override fun onBind(slotItem: SlotData.HomeQuickMenuSlotData, listener: SlotEventListener?) {
        binding.titleText.setOnClickListener(object: AbstractClickListener() {
            override fun onViewClick(v: View) {
                // The intents come from AppIntents and are started with the view's own context,
                // read inside the delayed block.
                v.postDelayed({
                    v.context.startActivity(AppIntents.quickLinkFreeIntent(v.context))
                    Analytics.logEventWithParams(Analytics.EventName.CLK_FREE_LIST_BTN_IN_MAIN_HOME)
                }, 100)
            }
        })

        binding.subtitleText.setOnClickListener(object: AbstractClickListener() {
            override fun onViewClick(v: View) {
                v.postDelayed({
                    v.context.startActivity(AppIntents.quickLinkLatestIntent(v.context))
                    Analytics.logEventWithParams(Analytics.EventName.CLK_NEW_LIST_BTN_IN_MAIN_HOME)
                }, 100)
            }
        })

        // Passes the fixed id 100 to IntentNavigator.openDailyUpdateProduct instead of building an intent here.
        binding.footerText.setOnClickListener(object: AbstractClickListener() {
            override fun onViewClick(v: View) {
                // The 100 given to postDelayed is the delay in milliseconds, separate from the id
                // argument below.
                v.postDelayed({
                    IntentNavigator.openDailyUpdateProduct(v.context, 100)
                    Analytics.logEventWithParams(Analytics.EventName.CLK_CALENDAR_LIST_BTN_IN_MAIN_HOME)
                }, 100)
            }
        })
    }

}
