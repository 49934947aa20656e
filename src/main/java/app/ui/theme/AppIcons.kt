package app.ui.theme

import com.telnelor.fr.R

/**
 * The item icons the purchase bottom sheets draw: coins, time tickets, gift tickets, and the plus
 * between a bought episode and its gifts.
 */
object AppIcons {
    val coin = R.drawable.coin_icon

    val timeTicket = R.drawable.time_ticket_icon

    val giftTicket = R.drawable.gift_ticket_icon

    val plus = R.drawable.ic_plus
}
