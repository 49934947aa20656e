/*
 * Parcelable ticket item whose unlock method defaults to TIME_TICKET; its episode count is private
 * and not exposed through TicketItem.
 */
package app.sale.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class TimeTicketInfo(
    override val type: UnlockMethod = UnlockMethod.TIME_TICKET,
    override val amount: Int,
    private val episodeAmount: Int,
    override val specialOfferGiftTicketAmount: Int
) : TicketItem, Parcelable
