/*
 * Fetches one product's detail through the API client and turns the callback reply into a
 * suspending result. getProductDetail wraps the listeners in a cancellable coroutine on the IO
 * dispatcher. The success path decodes the product object and the episode array from the data
 * field. The error path resumes with an exception naming the product id.
 */
package episodelist

import app.common.utils.GsonJsonParser
import bl.AppLog
import network.ApiClient
import app.product.domain.ProductDetailRepository
import app.product.episode.ProductInfo
import com.squareup.moshi.Types
import com.android.volley.Response
import com.telnelor.fr.vo.product.episode.ProductEpisodeDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultProductDetailRepository : ProductDetailRepository {
	// true when the key exists, is not JSON null and holds a non-blank string
	private fun hasNonBlankString(jsonObject: JSONObject, name: String): Boolean {
		// Arrays pass this check too: an empty authors array reads back as "[]" through optString,
		// which is not blank, so parsing still runs.
		return jsonObject.has(name) && !jsonObject.isNull(name) && !jsonObject.optString(name, "").isBlank()
	}

	private fun decodeEpisodeList(jsonEpisodeList: JSONArray): List<ProductEpisodeDetail> {
		return GsonJsonParser()
			.fromJsonType(
				jsonEpisodeList.toString(),
				Types.newParameterizedType(List::class.java, ProductEpisodeDetail::class.java)
			)
			?: emptyList()
	}

	private fun decodeProduct(jsonProduct: JSONObject?): ProductInfo {
		val product = ProductInfo()
		product.parseJson(jsonProduct)
		// parseJson runs even on null; a null product returns that bare ProductInfo without
		// authors or tags.
		jsonProduct ?: return product

		if (hasNonBlankString(jsonProduct, "authors")) {
			product.parseAuthors(jsonProduct.optJSONArray("authors"))
		}
		// 登録タグも
		if (hasNonBlankString(jsonProduct, "keyword_list")) {
			product.parseTags(jsonProduct.optJSONArray("keyword_list"))
		}
		return product
	}

	override suspend fun getProductDetail(productId: Long): ProductDetail {
		return withContext(Dispatchers.IO) {
			suspendCancellableCoroutine { continuation ->
				val params = hashMapOf<String, String>()
				params["product_id"] = productId.toString()

				ApiClient.getInstance().getProductDetail(
					params,
					Response.Listener {
						AppLog.debug(" !!!!! Request OK !!!!! ")
						AppLog.debug(it.toString())
						val dataObject = it.optJSONObject("data")
						val jsonProduct = dataObject?.getJSONObject("product")

						val decodedProduct = decodeProduct(jsonProduct)
						// Without a data object the episode list falls back to an empty array,
						// which decodes to an empty list.
						val jsonEpisodeList = dataObject?.getJSONArray("episode_list") ?: JSONArray()
						val episodeList = decodeEpisodeList(jsonEpisodeList)
						continuation.resume(ProductDetail(decodedProduct, episodeList))
					},
					Response.ErrorListener { error ->
						AppLog.recordThrowable(error)
						// The Volley error is only logged; the caller sees a plain Exception
						// instead.
						continuation.resumeWithException(Exception("Fail to get product detail $productId"))
					}
				)
			}
		}
	}
}
