/*
 * Builds the item summary shown for an episode. It includes the user's coin totals and ticket
 * counts, whether a wait-free charge time has passed, and whether the time ticket and gift ticket
 * rows appear. Counts given in the parameters are used as they are; missing ones are read from
 * user preferences or the product info repository. Each row's visibility depends on the episode's
 * read permission and on its count being above zero.
 */
package app.product.domain

import analytics.UserPreferences
import app.common.utils.DateUtils
import app.model.ReadPermission
import app.usecase.CoroutineUseCase
import episodelist.DefaultProductInfoRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetUserItemStatusUseCase(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val productInfoRepository: ProductInfoRepository = DefaultProductInfoRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<GetUserItemStatusUseCaseParams, UserItemStatus>(dispatcher) {

    override suspend fun doInvoke(parameters: GetUserItemStatusUseCaseParams): UserItemStatus {
        // True only when a charge time is given and lies before the current server time; a null
        // date gives false.
        val waitUntilFreeCharged = parameters.waitUntilFreeChargedAt?.time?.let { time ->
            time < DateUtils.getServerTimeMillis()
        } ?: false

        // A supplied count wins, including 0; the stored count is read only when the parameter is
        // null.
        val timeTicketAmount = parameters.timeTicketCount
            ?: userManager.getUserDalriVanTicketCount()
        val giftTicketAmount = parameters.giftTicketCount
            ?: productInfoRepository.loadPreOrderBonusCoin(parameters.productId)

        val userItems = UserItems(
            userManager.getUserCoinTotal(),
            userManager.getUserBuyCoinTotal(),
            userManager.getUserGiftCoinTotal(),
            timeTicketAmount,
            giftTicketAmount,
        )

        // Only the two wait-free-not-charged permissions can show the time ticket row, and then
        // only for a count above zero; e.g. a count of 0 hides it.
        val isTimeTicketInfoVisible = when (parameters.useType) {
            ReadPermission.WAIT_FREE_NOT_CHARGED,
            ReadPermission.WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE,
            -> timeTicketAmount > 0

            else -> false
        }
        // Gift tickets can also show for PAYMENT_COIN_AND_GIFT_TICKET_READABLE, again only when
        // the count is above zero.
        val isGiftTicketInfoVisible = when (parameters.useType) {
            ReadPermission.WAIT_FREE_NOT_CHARGED,
            ReadPermission.WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE,
            ReadPermission.PAYMENT_COIN_AND_GIFT_TICKET_READABLE,
            -> giftTicketAmount > 0

            else -> false
        }

        return UserItemStatus(
            userItems,
            waitUntilFreeCharged,
            isTimeTicketInfoVisible,
            isGiftTicketInfoVisible,
        )
    }
}
