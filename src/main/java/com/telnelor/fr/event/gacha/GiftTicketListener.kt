/*
 * When the star's move onto the ticket image ends, fades the reward product image in over 500 ms.
 */
package com.telnelor.fr.event.gacha

import binding.GachaBinding
import transition.FadeInAnimator
import transition.ViewAnimator

class GiftTicketListener(private val binding: GachaBinding) : ViewAnimator.EndListener {
    override fun onEnd(animator: ViewAnimator) {
        FadeInAnimator(binding.rewardProductImage).apply {
            duration = 500
        }.start()
    }
}
