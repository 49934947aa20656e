/*
 * Input of FreeTicketResolver.resolve; the order of availableFreeItemsTypes decides which usable
 * ticket wins.
 */
package app.sale.model

import app.product.domain.UserItemStatus
import java.util.Date

data class GetFreeItemTypeParams(
    val availableFreeItemsTypes: List<TicketType>,
    val userItemStatus: UserItemStatus,
    val waitUntilFreeChargedAt: Date?,
)
