/*
 * Binds a row of four share buttons. Each bind sets a fresh listener on every button. Each
 * listener passes the clicked view's context to one IntentNavigator call: share the app, or open
 * the Facebook, Instagram or Twitter page.
 */
package app.home.slot

import android.view.View
import app.binding.SnsShareBinding
import app.home.slot.SlotViewHolder.SlotEventListener
import app.ui.AbstractClickListener
import analytics.IntentNavigator
import com.telnelor.fr.main.common.slot.fragment.SlotData

class SnsShareViewHolder(private val binding: SnsShareBinding): SlotViewHolder<SlotData.SnsShareSlotData>(binding) {
    override fun onBind(slotItem: SlotData.SnsShareSlotData, slotEventListener: SlotEventListener?) {

        // The listeners hold no state, so replacing them on every bind changes nothing about their
        // behaviour.
        binding.buttonA.setOnClickListener(SnsShareButtonAListener())
        binding.buttonB.setOnClickListener(SnsShareButtonBListener())
        binding.buttonC.setOnClickListener(SnsShareButtonCListener())
        binding.buttonD.setOnClickListener(SnsShareButtonDListener())
    }

    class SnsShareButtonAListener: AbstractClickListener() {
        override fun onClick(v: View) {
            // The context comes from the clicked view itself, so no holder or binding reference is
            // kept by the listener.
            IntentNavigator.shareApp(v.context)
        }
    }

    class SnsShareButtonBListener: AbstractClickListener() {
        override fun onClick(v: View) {
            IntentNavigator.openFacebookPage(v.context)
        }
    }

    class SnsShareButtonCListener: AbstractClickListener() {
        override fun onClick(v: View) {
            IntentNavigator.openInstagramPage(v.context)
        }
    }

    class SnsShareButtonDListener: AbstractClickListener() {
        override fun onClick(v: View) {
            IntentNavigator.openTwitterPage(v.context)
        }
    }
}
