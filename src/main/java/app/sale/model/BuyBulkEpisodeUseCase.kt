/*
 * Runs a bulk episode purchase through the repository on the given dispatcher (IO by default).
 * Only on success does it record the product in the user's recent lists, update the cached product
 * entry and log earn and spend analytics. The repository result is returned unchanged either way.
 */
package app.sale.model

import analytics.Analytics
import analytics.UserPreferences
import app.common.utils.DateUtils
import app.payment.DefaultBuyEpisodeRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.application.AppGlobalApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class BuyBulkEpisodeUseCase(
    private val buyEpisodeRepository: DefaultBuyEpisodeRepository = DefaultBuyEpisodeRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<BuyBulkEpisodeParams, BuyBulkEpisodeResult>(dispatcher) {

    /**
     * Every purchase field is passed straight to the repository, and its result decides whether
     * any side effect below runs.
     */
    override suspend fun doInvoke(parameters: BuyBulkEpisodeParams): BuyBulkEpisodeResult {
        val result = buyEpisodeRepository.buyBulkEpisode(
            productId = parameters.productId,
            episodeIds = parameters.episodeIds,
            episodeType = parameters.episodeType,
            totalPrice = parameters.totalPrice,
            bulkBonusCoin = parameters.bulkBonusCoin,
            todayUpdatedVolumeBonusCoin = parameters.todayUpdatedVolumeBonusCoin,
            ixroDorFromInfo = parameters.ixroDorFromInfo
        )

        // A failure result skips all preferences, product cache and analytics work.
        if (result is BuyBulkEpisodeResult.BuyBulkEpisodeSuccess) {
            UserPreferences.getInstance().addRecentPurchasedProduct(parameters.productId.toString())
            UserPreferences.getInstance().addRecentBookmarkedProduct(parameters.productId.toString())
            UserPreferences.getInstance().addRecentReadProduct(parameters.productId.toString())

            // The product may not be cached globally; if the lookup returns null, the in-memory
            // updates are skipped but analytics still runs.
            val productInfo = AppGlobalApplication.findProductById(parameters.productId)
            productInfo?.apply {
                updateBookmarkFlag()
                isRegistered()
                // If the response time can't be parsed into a date, saveRecentEpisode is skipped,
                // while claimCoupon still gets the raw string.
                DateUtils.parseLocalDate(result.responseTime)?.let { date ->
                    saveRecentEpisode(date.time)
                }
                claimCoupon(result.responseTime)
                isBookmarked()
            }

            // Coins received beyond what the purchase itself cost
            val changedCoinAmount = result.currentTotalCoinAmount - result.beforeCoinTotalAmount
            val usedCoinAmount = parameters.totalPrice

            // Adding back the price gives the coins gained. Example: before 100, after 80, price
            // 30 gives -20 + 30 = 10 earned, which is logged; a net gain of zero or less logs
            // nothing.
            if (changedCoinAmount + usedCoinAmount > 0) {
                Analytics.logEarnCurrency(
                    changedCoinAmount + usedCoinAmount,
                    Analytics.CurrencyParam.REWARD_ITEM_ID.value,
                    Analytics.CurrencyParam.BuyOrigin.BULK_BONUS
                )
            }

            // More than one episode means BULK; one episode or an empty list means SINGLE.
            val buyMode = when {
                parameters.episodes.size > 1 -> Analytics.CurrencyParam.BuyMode.BULK
                parameters.episodes.size == 1 -> {
                    // A single episode reporting price 0 is given the whole total price, so its
                    // spend event carries the amount actually paid. This changes the caller's
                    // episode object.
                    if (parameters.episodes[0].episodePrice == 0) {
                        parameters.episodes[0].episodePrice = parameters.totalPrice
                    }
                    Analytics.CurrencyParam.BuyMode.SINGLE
                }
                else -> Analytics.CurrencyParam.BuyMode.SINGLE
            }

            // One spend event is logged per episode, each with the same origin and buy mode.
            parameters.episodes.forEach { episode ->
                Analytics.logSpendCurrency(
                    parameters.productTitle,
                    episode,
                    Analytics.CurrencyParam.BuyOrigin.fromIxroDorFrom(parameters.ixroDorFromInfo.ixroDorFrom),
                    buyMode
                )
            }
        }

        return result
    }
}
