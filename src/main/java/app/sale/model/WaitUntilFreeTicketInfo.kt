/*
 * Parcelable ticket item for the wait-until-free unlock, with a factory for the zero-ticket case.
 */
package app.sale.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class WaitUntilFreeTicketInfo(
    override val type: UnlockMethod = UnlockMethod.WAIT_UNTIL_FREE,
    override val amount: Int,
    private val episodeAmount: Int,
    override val specialOfferGiftTicketAmount: Int
) : TicketItem, Parcelable {
    /**
     * free() keeps the default WAIT_UNTIL_FREE type and sets the ticket, episode and gift counts
     * all to zero.
     */
    companion object {
        /** A wait-until-free read that uses no ticket. */
        fun free() = WaitUntilFreeTicketInfo(amount = 0, episodeAmount = 0, specialOfferGiftTicketAmount = 0)
    }
}
