/*
 * Kinds of ticket an episode can use, plus NONE for when no ticket kind applies.
 */
package app.sale.model

enum class TicketType {
    WAIT_UNTIL_FREE_TICKET,
    TIME_TICKET,
    GIFT_TICKET,
    NONE
}
