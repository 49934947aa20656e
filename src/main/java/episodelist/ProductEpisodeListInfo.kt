/*
 * Carries a product with its coin purchase limits and last fetch time.
 */
package episodelist

import app.product.episode.ProductInfo as ProductVO

data class ProductEpisodeListInfo(
	val productVO: ProductVO,
	val oneTimePurchaseCoinLimit: Int,
	val userCoinLimit: Int,
	val lastFetchedTime: Long,
)
