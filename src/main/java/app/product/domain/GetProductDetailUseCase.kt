/*
 * Loads a product's detail through the injected repository on the given dispatcher, IO by default.
 */
package app.product.domain

import app.usecase.CoroutineUseCase
import episodelist.ProductDetail
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetProductDetailUseCase(
    private val productDetailRepository: ProductDetailRepository,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Long, ProductDetail>(dispatcher) {

    /**
     * The Long parameter is the product id, passed straight through.
     */
    override suspend fun doInvoke(parameters: Long): ProductDetail {
        return productDetailRepository.getProductDetail(parameters)
    }
}
