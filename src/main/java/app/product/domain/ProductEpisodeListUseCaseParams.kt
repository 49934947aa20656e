/*
 * Input for GetProductEpisodeListInfoUseCase; only the product id is required.
 */
package app.product.domain

import app.model.UnitType

data class ProductEpisodeListUseCaseParams(
    val productId: Long,
    val episodeSaleType: UnitType? = null,
    val waitUntilFreeChargedAtString: String? = null,
)
