/*
 * Input for GetUserItemStatusUseCase; a null ticket count makes it load the stored value instead.
 */
package app.product.domain

import app.model.ReadPermission
import java.util.Date

data class GetUserItemStatusUseCaseParams(
    val productId: Long,
    val useType: ReadPermission,
    val waitUntilFreeChargedAt: Date?,
    val timeTicketCount: Int? = null,
    val giftTicketCount: Int? = null,
)
