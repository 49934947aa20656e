/*
 * Contract for a suspending lookup of a product's detail by id, used by GetProductDetailUseCase.
 */
package app.product.domain

import episodelist.ProductDetail

interface ProductDetailRepository {
    suspend fun getProductDetail(productId: Long): ProductDetail
}
