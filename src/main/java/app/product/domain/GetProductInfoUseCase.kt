/*
 * Loads product info for an id, an optional sale type and a trace id through the product info
 * repository, on IO unless another dispatcher is given; a null result goes straight to the caller.
 */
package app.product.domain

import app.usecase.CoroutineUseCase
import episodelist.DefaultProductInfoRepository
import episodelist.ProductInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetProductInfoUseCase(
    productInfoRepository: ProductInfoRepository = DefaultProductInfoRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<ProductInfoUseCaseParams, ProductInfo?>(dispatcher) {

    /**
     * Copied from the constructor parameter into a private field; by default it is a new
     * DefaultProductInfoRepository.
     */
    private val productInfoRepository: ProductInfoRepository = productInfoRepository

    override suspend fun doInvoke(parameters: ProductInfoUseCaseParams): ProductInfo? {
        return productInfoRepository.loadProductInfo(
            parameters.productId,
            parameters.episodeSaleType,
            parameters.traceId,
        )
    }
}
