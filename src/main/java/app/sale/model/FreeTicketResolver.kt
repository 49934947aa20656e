package app.sale.model

import app.common.utils.DateUtils

/**
 * Picks the free item the unlock sheet offers: the first of the available types, in the order
 * given, that the user can use now (a charged wait-free ticket, or a held time/gift ticket).
 */
class FreeTicketResolver {

    fun resolve(params: GetFreeItemTypeParams): TicketType {
        val items = params.userItemStatus.userItems
        return params.availableFreeItemsTypes.firstOrNull { type ->
            when (type) {
                TicketType.WAIT_UNTIL_FREE_TICKET -> params.userItemStatus.isWaitUntilFreeCharged ||
                    (params.waitUntilFreeChargedAt?.let { it.time < DateUtils.getServerTimeMillis() } ?: false)
                TicketType.TIME_TICKET -> items.timeTicketAmount > 0
                TicketType.GIFT_TICKET -> items.giftTicketAmount > 0
                TicketType.NONE -> false
            }
        } ?: TicketType.NONE
    }
}
