/*
 * Fetches a product's episode list for an id and an optional sale type. It then fills in a missing
 * charged-at time on the list's product from the local product data repository. The list comes
 * back from the same object, and a null repository result is returned as null.
 */
package app.product.domain

import app.common.utils.DateUtils
import app.db.ProductDataRepository
import app.db.ProductDataRepositoryHolder
import app.usecase.CoroutineUseCase
import episodelist.ProductEpisodeListInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetProductEpisodeListInfoUseCase(
    private val productEpisodeListRepository: ProductEpisodeListRepository,
    private val databaseManager: ProductDataRepository = ProductDataRepositoryHolder.getRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<ProductEpisodeListUseCaseParams, ProductEpisodeListInfo?>(dispatcher) {

    override suspend fun doInvoke(parameters: ProductEpisodeListUseCaseParams): ProductEpisodeListInfo? {
        return productEpisodeListRepository
            .getProductEpisodeList(parameters.productId, parameters.episodeSaleType)
            ?.also { productEpisodeListInfo ->
                val productVO = productEpisodeListInfo.productVO ?: return@also
                // Only an absent value is replaced, so a charged-at from the response wins; the
                // stored value is formatted with DateUtils.formatResponseDate before it is set.
                if (productVO.chargedAt == null) {
                    productVO.setChargedAt(DateUtils.formatResponseDate(databaseManager.getWaitFreeChargedAt(productVO.productId)))
                }
            }
    }
}
