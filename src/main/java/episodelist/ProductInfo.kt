/*
 * Bundles a parsed product with its full response JSON, share flag, alert text and fetch time.
 */
package episodelist

import app.product.episode.ProductInfo as ProductVO
import org.json.JSONObject

data class ProductInfo(
	val productVO: ProductVO,
	val json: JSONObject,
	val isShareHidden: Boolean,
	val productAlertMessage: String,
	val lastFetchedTime: Long,
)
