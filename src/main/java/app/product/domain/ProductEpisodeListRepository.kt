/*
 * Contract for loading a product's episode list, optionally narrowed by sale type;
 * GetProductEpisodeListInfoUseCase passes a null result on.
 */
package app.product.domain

import app.model.UnitType
import episodelist.ProductEpisodeListInfo

interface ProductEpisodeListRepository {
    suspend fun getProductEpisodeList(
        productId: Long,
        episodeSaleType: UnitType?,
    ): ProductEpisodeListInfo?
}
