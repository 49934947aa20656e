/*
 * Fetches one product's details over the network, builds a ProductInfo from the response and
 * writes parts of it to local storage. loadProductInfo wraps the callback request in a cancellable
 * coroutine, passes the success JSON to parseProductInfo, and turns request errors into
 * LoadProductInfoFailException. parseProductInfo fills a ProductVO section by section from the
 * "data" object, then calls saveProductCaches. That call stores the product, recent episode or
 * volume purchases, the bookmark time and coupon claims. An exception during either parsing or
 * saving yields null instead of a result.
 */
package episodelist

import analytics.UserPreferences
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.TextUtil
import app.db.ProductDataRepositoryHolder
import app.listing.ProductListType
import app.model.FileStatus
import app.model.UnitType
import network.ApiClient
import app.network.TaggedJsonRequest
import app.product.domain.ProductInfoRepository
import app.product.episode.ProductInfo as ProductVO
import com.telnelor.fr.data.entities.product.recommend.RecommendProductSlot
import com.telnelor.fr.product.data.LoadProductInfoFailException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DefaultProductInfoRepository : ProductInfoRepository {

	/**
	 * Returns null when the response has no usable data or parsing fails, and throws
	 * LoadProductInfoFailException when the request itself fails.
	 */
	override suspend fun loadProductInfo(productId: Long, episodeSaleType: UnitType, traceId: String?): ProductInfo? = withContext(Dispatchers.IO) {
		suspendCancellableCoroutine { continuation ->

			var request: TaggedJsonRequest? = null
			// Cancelling the caller cancels the in-flight request through the captured variable,
			// which is assigned once getProductV6 returns it.
			continuation.invokeOnCancellation {
				request?.cancel()
			}
			val params = mutableMapOf<String, String>()
			params["product_id"] = productId.toString()
			// An UNKNOWN sale type sends no episode_type parameter at all.
			if (episodeSaleType != UnitType.UNKNOWN) {
				params["episode_type"] = episodeSaleType.value
			}
			if (!traceId.isNullOrEmpty()) {
				params["t"] = traceId
			}

			request = ApiClient.getInstance().getProductV6(params, { response ->

				AppLog.debug(response.toString())

				// Parsing and its local storage writes run inside the success callback, on
				// whatever thread the client delivers it, not inside the IO context, and the
				// result may be null.
				val result = parseProductInfo(response, productId)
				continuation.resume(result)
			}, { error ->

				AppLog.error(error.toString())
				AppLog.recordThrowable(error)

				val errorMessage = "Fail to get product info $productId $episodeSaleType"
				// The message names the product id and sale type, and ApiClient.toErrorCode
				// derives the attached code from the request error.
				continuation.resumeWithException(LoadProductInfoFailException(errorMessage, ApiClient.toErrorCode(error)))
			})
		}
	}

	/**
	 * Makes no network call and returns what the shared product repository's
	 * getProductLatestEpisode gives for this id.
	 */
	override suspend fun loadPreOrderBonusCoin(productId: Long): Int =
		ProductDataRepositoryHolder.getRepository().getProductLatestEpisode(productId)

	/**
	 * An optional key is applied only when it is present, non-null and, for most keys, non-blank,
	 * so a missing section leaves the ProductVO's defaults untouched.
	 */
	private fun parseProductInfo(response: JSONObject, productId: Long): ProductInfo? {
		// A missing "data" key makes optString return an empty string, so an absent key ends here
		// as well as a blank one.
		if (TextUtil.isBlankOrNullString(response.optString("data"))) {
			return null
		}
		val myInfo = ProductVO()
		myInfo.setProductId(productId)
		var isShareHidden = false
		var alertMessage = ""
		// Becomes lastFetchedTime in the result, and the same formatted response time is later
		// used for the purchase timestamps in saveProductCaches.
		var lastFetchedTIme: Long = 0
		try {
			val data = response.getJSONObject("data")
			val responseTime = DateUtils.formatResponseDate(response.optString("response_time"))
			lastFetchedTIme = DateUtils.parseResponseDate(responseTime).time

			// The formatted time above is computed either way, but the scheduled time is set only
			// when response_time is really present.
			if (response.has("response_time") && !response.isNull("response_time")) {
				myInfo.setScheduledAt(responseTime)
			}

			if (data.has("sale_target") && !data.isNull("sale_target") && !TextUtil.isBlankOrNullString(data.optString("sale_target", ""))) {
				myInfo.setPurchaseType(data.optString("sale_target", ""))
			}

			if (data.has("episode_type") && !data.isNull("episode_type") && !TextUtil.isBlankOrNullString(data.optString("episode_type", ""))) {
				val unitType = data.optString("episode_type", "")
				myInfo.setProductType(UnitType.findByValue(unitType))
			}

			if (data.has("product") && !data.isNull("product") && !TextUtil.isBlankOrNullString(data.optString("product", ""))) {
				myInfo.parseJson(data.optJSONObject("product"))
			}

			if (data.has("charge_bar") && !data.isNull("charge_bar") && !TextUtil.isBlankOrNullString(data.optString("charge_bar", ""))) {
				myInfo.parseWaitFreeStatus(data.optJSONObject("charge_bar"))
			}

			if (data.has("authors") && !data.isNull("authors") && !TextUtil.isBlankOrNullString(data.optString("authors", ""))) {
				myInfo.parseAuthors(data.optJSONArray("authors"))
			}

			// Unlike most sections, this skips the blank check, and its parser receives the whole
			// data object instead of the nested value.
			if (data.has("gift_ticket") && !data.isNull("gift_ticket")) {
				myInfo.parseGiftTicket(data)
			}

			// All three notice lists are read from the same notice_slots object, and a missing
			// sub-array reaches its parser as null.
			if (data.has("notice_slots") && !data.isNull("notice_slots") && !TextUtil.isBlankOrNullString(data.optString("notice_slots", ""))) {
				myInfo.parseNotices(data.optJSONObject("notice_slots")?.optJSONArray("notices"))
				myInfo.parseEventNotices(data.optJSONObject("notice_slots")?.optJSONArray("event"))
				myInfo.parseAdNotices(data.optJSONObject("notice_slots")?.optJSONArray("ad"))
			}

			if (data.has("episode_list") && !data.isNull("episode_list") && !TextUtil.isBlankOrNullString(data.optString("episode_list", ""))) {
				myInfo.parseEpisodes(myInfo, data.getJSONArray("episode_list"))
			}

			if (data.has("bookmarked_at") && !data.isNull("bookmarked_at") && !TextUtil.isBlankOrNullString(data.optString("bookmarked_at", ""))) {
				myInfo.setBookmarkedAt(data.optString("bookmarked_at", ""))
			}

			if (data.has("last_buy_at") && !data.isNull("last_buy_at") && !TextUtil.isBlankOrNullString(data.optString("last_buy_at", ""))) {
				myInfo.setLastBuyAt(DateUtils.formatResponseDate(data.optString("last_buy_at", "")))
			}

			// Only "Y", in either case, hides sharing, and any other value leaves it false.
			if (data.has("is_share_hidden") && !data.isNull("is_share_hidden")) {
				val hideYn = data.optString("is_share_hidden", "")
				isShareHidden = "Y" == hideYn.uppercase()
			}

			if (data.has("is_fixed_price") && !data.isNull("is_fixed_price")) {
				myInfo.setFixedPriceType(data.optString("is_fixed_price"))
			}

			myInfo.parseDalriVan(data)

			if (data.has("time_saving_amount") && !data.isNull("time_saving_amount") && !TextUtil.isBlankOrNullString(data.optString("time_saving_amount"))) {
				// Written straight into user preferences, so this stays changed even if a later
				// step throws and the method returns null.
				UserPreferences.getInstance().setUserDalriVanTicketCount(data.optInt("time_saving_amount", 0))
			}

			if (data.has("web_url") && !data.isNull("web_url") && !TextUtil.isBlankOrNullString(data.optString("web_url", ""))) {
				myInfo.setCustomText(data.optString("web_url", ""))
			}

			if (data.has("icon_type") && !data.isNull("icon_type") && !TextUtil.isBlankOrNullString(data.optString("icon_type", ""))) {
				myInfo.parseUpdateTypes(data.optJSONObject("icon_type"))
			}

			// Each of the six sub-objects is read with Gson and tagged through copy, so their
			// order fixes the slots, for example "genrefru" becomes the first slot with GENRE_FRU.
			if (data.has("recommend_slots") && !data.isNull("recommend_slots") && !TextUtil.isBlankOrNullString(data.optString("recommend_slots", ""))) {
				myInfo.setFirstRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("genrefru").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.GENRE_FRU))
				myInfo.setSecondRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("retention").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.RETENTION))
				myInfo.setThirdRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("backnumber").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.BACK_NUMBER))
				myInfo.setFourthRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("author").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.AUTHOR))
				myInfo.setFifthRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("series").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.SERIES))
				myInfo.setSixthRecommendSlot(GsonJsonParser().fromJson(data.optJSONObject("recommend_slots")?.optJSONObject("genre").toString(), RecommendProductSlot::class)?.copy(slotType = ProductListType.GENRE_RANK))
			}

			if (data.has("is_rental_product") && !data.isNull("is_rental_product") && !TextUtil.isBlankOrNullString(data.optString("is_rental_product", ""))) {
				myInfo.setBonusFlag(data.optString("is_rental_product", "N"))
			}

			if (data.has("links") && !data.isNull("links") && !TextUtil.isBlankOrNullString(data.optString("links", ""))) {
				myInfo.parseContentLinks(data.optJSONArray("links"))
			}

			alertMessage = data.optString("alert_message", "")
			myInfo.parseBannerInfo(data)
			myInfo.parseRecentIds(data)

			// keeps the raw data JSON on the product
			myInfo.jsonText = data.toString()

			// jsonText must be set before this call, because saveProductCaches stores it for the
			// recent episode, and a storage failure here also ends in the catch with null.
			saveProductCaches(myInfo, data, responseTime)
		} catch (e: Exception) {
			AppLog.error(e.toString())
			AppLog.recordThrowable(Exception(e.toString()))
			return null
		}
		// The result holds the full response, not just data, together with the share flag, alert
		// text and fetch time gathered above.
		return ProductInfo(myInfo, response, isShareHidden, alertMessage, lastFetchedTIme)
	}

	/**
	 * Runs synchronously on the callback's thread, and any exception propagates up to
	 * parseProductInfo.
	 */
	private fun saveProductCaches(productInfo: ProductVO, response: JSONObject, responseTime: String) {
		productInfo.insertToLocalDb()
		productInfo.updateReadInfo()
		productInfo.updateBookmarkInfo()

		productInfo.savePreOrderInfo(response, true)
		productInfo.saveDalriVan(response)
		// 최근 에피소드 구매를 했다면 DB에 기본정보랑 JSON 본문도 같이 넣어줘야함
		if (productInfo.getRecentEpisodeId() > 0) {
			productInfo.saveLastReadEpisode(productInfo.getRecentEpisodeId())

			// The text stored is productInfo.jsonText, the product's whole data JSON, marked
			// FileStatus.OK.
			ProductDataRepositoryHolder.getRepository().setEpisodeJsonText(productInfo.getProductId(), productInfo.getRecentEpisodeId(), productInfo.jsonText, FileStatus.OK)
			// The purchase time is the response time plus one minute, so a response at 10:15
			// records 10:16, and nothing is written if parsing or adding fails.
			DateUtils.parseLocalDate(responseTime)?.let { time ->
				DateUtils.addMinutes(time, 1)?.let {
					ProductDataRepositoryHolder.getRepository().setPurchaseDateTime(productInfo.getProductId(), productInfo.getRecentEpisodeId(), DateUtils.formatDisplayDate(it))
				}
			}
			ProductDataRepositoryHolder.getRepository().isEpisodeOnSale(productInfo.getProductId(), productInfo.getRecentEpisodeId(), UnitType.EPISODE)
		}

		// 최근 볼륨 구매를 했다면 DB에 기본정보를 넣어줘야함
		if (productInfo.getRecentVolumeId() > 0) {
			// A volume gets the same record but with empty JSON text and UnitType.VOLUME.
			ProductDataRepositoryHolder.getRepository().setEpisodeJsonText(productInfo.getProductId(), productInfo.getRecentVolumeId(), "", FileStatus.OK)
			DateUtils.parseLocalDate(responseTime)?.let { time ->
				DateUtils.addMinutes(time, 1)?.let {
					ProductDataRepositoryHolder.getRepository().setPurchaseDateTime(productInfo.getProductId(), productInfo.getRecentVolumeId(), DateUtils.formatDisplayDate(it))
				}
			}
			ProductDataRepositoryHolder.getRepository().isEpisodeOnSale(productInfo.getProductId(), productInfo.getRecentVolumeId(), UnitType.VOLUME)
		}

		// The cache is saved only when a charge time was parsed.
		if (productInfo.getChargedAt() != null) {
			productInfo.saveToCache()
		}

		// Only bookmark times after the fixed cutoff are stored, and the !! throws if the cutoff
		// fails to parse, which turns the whole load into null.
		productInfo.getBookmarkedAt()?.takeIf { it.time > DateUtils.parseLocalDate("2000-01-01 00:00:00")!!.time }?.let {
			ProductDataRepositoryHolder.getRepository().setBookmarkedAt(productInfo.productId, DateUtils.formatDisplayDate(it))
		}

		// A last purchase time after the same cutoff is passed, formatted, to claimCoupon.
		productInfo.getLastBuyAt()?.takeIf { it.time > DateUtils.parseLocalDate("2000-01-01 00:00:00")!!.time }?.let {
			productInfo.claimCoupon(DateUtils.formatDisplayDate(it))
		}
	}
}
