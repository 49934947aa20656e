package episodelist

import app.vo.ProductVO
import com.telnelor.fr.vo.product.episode.ProductEpisodeDetail

/**
 * Pairs a product with its episode details.
 */
data class ProductDetail(
	val product: ProductVO,
	val episodes: List<ProductEpisodeDetail>
)
