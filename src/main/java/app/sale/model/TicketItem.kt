/*
 * Common shape of a ticket offer: how it unlocks, how many tickets, and how many special-offer
 * gift tickets.
 */
package app.sale.model

interface TicketItem {
    val type: UnlockMethod
    val amount: Int
    val specialOfferGiftTicketAmount: Int
}
