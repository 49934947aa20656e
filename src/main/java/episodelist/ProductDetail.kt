/*
 * Pairs a product value object with its list of episode details.
 */
package episodelist

import app.product.episode.ProductInfo as ProductVO
import com.telnelor.fr.vo.product.episode.ProductEpisodeDetail

data class ProductDetail(
	val product: ProductVO,
	val episodes: List<ProductEpisodeDetail>
)
