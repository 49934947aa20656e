/*
 * Fetches one episode for the viewer over the network, turns the JSON reply into a
 * ProductEpisodeResult, and writes product and episode state to local storage along the way.
 * launchViewer builds the request parameters and suspends until the Volley callback fires. A
 * successful body goes to buildReadResult, which fills the caller's productVO and productEpisodeVO
 * in place. Outside volume trial mode it also runs updateProductState, storeDownloadState and
 * applyChargeBar, and picks a cache deletion type. A failed request goes through toReadException,
 * which maps the server status to a ReadProductEpisodeException subtype.
 */
package episodelist

import analytics.UserPreferences
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.TextUtil
import app.db.ProductDataRepositoryHolder
import app.model.DownloadState
import app.model.FileStatus
import app.model.ReadPermission
import app.model.UnitType
import network.ApiClient
import app.product.domain.ProductEpisodeResult
import app.product.domain.ProductViewerLauncher
import app.product.domain.ReadProductEpisode
import app.product.episode.AccessPermissionHelper
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.storage.EpisodeCleaner.DeleteTaskType
import app.usecase.Constants
import viewer.ImageViewerTransitionType
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.product.domain.ReadProductEpisodeException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 调用 httpRequestManager.readEpisode，把响应解析为 ProductEpisodeResult 并更新本地作品/话状态。
 * 失败时以 ReadProductEpisodeException 抛出。
 */
class DefaultProductEpisodeRepository(
    private val httpRequestManager: ApiClient,
    private val userManager: UserPreferences,
    private val dispatcher: CoroutineDispatcher,
) : ProductViewerLauncher {
    /**
     * Parser instance shared by parseAccessPermissionData and applyAccessPermission, so both read
     * the access-permission JSON through the same object.
     */
    private val stateHolder = GsonJsonParser()

    /**
     * Reads the stored episode text for the product and episode pair and parses it with
     * Constants.STORED_DATE_FORMAT. It returns null for blank text, and also returns null when
     * parsing fails, after logging the exception.
     */
    private fun parseStoredDate(productId: Long, productEpisodeId: Long): Date? {
        val repo = ProductDataRepositoryHolder.getRepository()
        val savedDate = repo.getEpisodeText(productId, productEpisodeId)
        if (TextUtil.isBlankOrNullString(savedDate)) {
            return null
        }
        return try {
            // A new SimpleDateFormat is made on each call, because that class keeps mutable state
            // and is not thread-safe to share.
            SimpleDateFormat(Constants.STORED_DATE_FORMAT).parse(savedDate)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            null
        }
    }

    /**
     * The Volley error message is treated as a JSON body. A null or empty message becomes
     * UnknownError with an explanatory text. A missing or null "status" becomes UnknownError().
     * The two known status codes map to ReadTryReloadMode and NotEnoughTicket, and any other code
     * maps to UnknownError(). A message that is not valid JSON becomes UnknownError(msg). Every
     * error is logged before it is mapped.
     */
    private fun toReadException(error: VolleyError): ReadProductEpisodeException {
        AppLog.recordThrowable(error)
        val msg = error.message ?: return ReadProductEpisodeException.UnknownError("error message is null")
        if (msg.isEmpty()) {
            return ReadProductEpisodeException.UnknownError("error message is empty")
        }
        return try {
            val root = JSONObject(msg)
            if (!root.has("status") || root.isNull("status")) {
                ReadProductEpisodeException.UnknownError()
            } else {
                // The UNKNOWN default applies only when "status" exists but cannot be read as an
                // int. That value then falls into the else branch.
                val status = root.optInt("status", ApiClient.ResultCode.UNKNOWN.code)
                when (status) {
                    ApiClient.ErrorCode.READ_TRY_RELOAD_MODE_ERROR.code ->
                        ReadProductEpisodeException.ReadTryReloadMode
                    ApiClient.ResultCode.NOT_ENOUGH_TICKET.code ->
                        ReadProductEpisodeException.NotEnoughTicket
                    else -> ReadProductEpisodeException.UnknownError()
                }
            }
        } catch (e: Exception) {
            ReadProductEpisodeException.UnknownError(msg)
        }
    }

    /**
     * Returns Failure(SystemCommonError) only when "data" is absent; otherwise it always returns
     * Success. The order is: parse the product, parse the episode, apply access permission, attach
     * the linked episodes, write local state (skipped in trial mode), then choose the cache
     * deletion type.
     */
    private fun buildReadResult(
        root: JSONObject,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        imageViewerTransitionType: ImageViewerTransitionType?,
        fgaFrom: String,
        productHomeRcmId: String,
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
    ): ProductEpisodeResult {
        val dataObject = root.optJSONObject("data")
            ?: return ProductEpisodeResult.Failure(ReadProductEpisodeException.SystemCommonError)
        val productObject = dataObject.optJSONObject("product")
        val chargeBarObject = dataObject.optJSONObject("charge_bar")
        val episodeObject = dataObject.optJSONObject("episode")
        val nextEpisodeObject = dataObject.optJSONObject("next_episode")
        val prevEpisodeObject = dataObject.optJSONObject("prev_episode")
        val saleTargetEpisodeObject = dataObject.optJSONObject("sale_target_episode")
        val downloadEpisodeList = dataObject.optJSONArray("download_data")
        // Status is read from the root object, not from "data". It drives
        // setUseTicketStatusByValue and is also returned in the result.
        val status = root.optInt("status", ApiClient.ResultCode.UNKNOWN.code)
        val formattedResponseDatetime = DateUtils.formatResponseDate(root.optString("response_time"))
        // response_time must be parseable by DateUtils, because the !! here needs a non-null Date.
        // needReloadTime stores that time in epoch milliseconds.
        userManager.needReloadTime = DateUtils.parseResponseDate(formattedResponseDatetime)!!.time

        // A missing product_id or episode_id becomes 0. These values go only into the result,
        // while local writes use the ids held by the VOs.
        val productId = dataObject.optLong("product_id", 0L)
        val productEpisodeId = dataObject.optLong("episode_id", 0L)
        val usingTicket = dataObject.optBoolean("using_ticket", false)
        val ticketType = dataObject.optString("ticket_type", "")
        val poBonusCoin = dataObject.optInt("po_bonus_coin", 0)

        // The product fields come from "product", and the wait-free status comes from
        // "charge_bar". In non-trial mode, applyChargeBar parses the charge bar a second time.
        productVO.parseJson(productObject)
        productVO.parseWaitFreeStatus(chargeBarObject)

        productVO.parseGiftTicket(dataObject)
        productVO.parseRecentIds(dataObject)
        productVO.setPoBonusCoin(poBonusCoin)

        // The product id from "data" and the read flag are set before the episode JSON is parsed
        // into the same VO.
        productEpisodeVO.setProductId(productId)
        productEpisodeVO.setRead(true)
        productEpisodeVO.parseJson(episodeObject)
        productEpisodeVO.parseAccessPermissionData(stateHolder, dataObject)
        productEpisodeVO.parseEndViewInfo(dataObject)

        // Access permission is applied to the download list only when the episode object, the
        // download_data array and the parsed permission data are all present. Otherwise the
        // download entries are left as received.
        if (episodeObject != null && downloadEpisodeList != null) {
            productEpisodeVO.accessPermissionData?.let { accessPermissionData ->
                AccessPermissionHelper.applyAccessPermission(
                    accessPermissionData,
                    stateHolder,
                    episodeObject,
                    downloadEpisodeList,
                )
            }
        }

        productEpisodeVO.setUseTicketStatusByValue(status)

        // Each absent linked section (next, previous, sale target) explicitly sets null. This
        // clears any value the same VO may still hold from an earlier read.
        if (nextEpisodeObject == null) {
            productEpisodeVO.setNextProductEpisode(null)
        } else {
            val nextProductEpisodeVO = ProductEpisodeVO()
            nextProductEpisodeVO.parseJson(nextEpisodeObject)
            productEpisodeVO.setNextProductEpisode(nextProductEpisodeVO)
        }

        if (prevEpisodeObject == null) {
            productEpisodeVO.setPrevProductEpisode(null)
        } else {
            val prevProductEpisodeVO = ProductEpisodeVO()
            prevProductEpisodeVO.parseJson(prevEpisodeObject)
            productEpisodeVO.setPrevProductEpisode(prevProductEpisodeVO)
        }

        if (saleTargetEpisodeObject == null) {
            productEpisodeVO.setVolumeTrialSaleTargetProductEpisode(null)
        } else {
            val saleTargetProductEpisodeVO = ProductEpisodeVO()
            saleTargetProductEpisodeVO.parseJson(saleTargetEpisodeObject)
            productEpisodeVO.setVolumeTrialSaleTargetProductEpisode(saleTargetProductEpisodeVO)
        }

        // Volume trial mode skips every local write: product state, download state and charge bar.
        if (!isVolumeTrialMode) {
            updateProductState(productVO, productEpisodeVO, formattedResponseDatetime)
            storeDownloadState(productVO, productEpisodeVO, productEpisodeId, formattedResponseDatetime)
            applyChargeBar(productVO, chargeBarObject)
        }

        // The default is DELETE_BY_COUNT. The type becomes DELETE_FILE_UPDATED when the episode's
        // updatedAt, formatted for display, differs from the stored date formatted the same way.
        // For example, a stored "10:00" against a new "10:05" switches the type, while a second
        // read with the same updatedAt keeps DELETE_BY_COUNT. Differences finer than the display
        // format are ignored.
        var deleteTaskType: DeleteTaskType = DeleteTaskType.DELETE_BY_COUNT
        val updatedAt = productEpisodeVO.updatedAt
        if (!isVolumeTrialMode && updatedAt != null) {
            val readRawDate = DateUtils.formatDisplayDate(updatedAt)
            // parseStoredDate returns null when no date is saved or it fails to parse; that case
            // counts as a differing date.
            val savedDate = parseStoredDate(
                productEpisodeVO.getProductId2(),
                productEpisodeVO.getId(),
            )
            if (savedDate == null || readRawDate != DateUtils.formatDisplayDate(savedDate)) {
                val repo = ProductDataRepositoryHolder.getRepository()
                // The new display text is stored so that the next read with the same updatedAt
                // finds a match.
                repo.setEpisodeUpdatedAt(productEpisodeVO.getProductId2(), productEpisodeVO.getId(), readRawDate)
                deleteTaskType = DeleteTaskType.DELETE_FILE_UPDATED
            }
        }

        // The result carries the raw JSON sections plus request metadata. A null transition type
        // falls back to DEFAULT.
        return ProductEpisodeResult.Success(
            ReadProductEpisode(
                dataJson = dataObject,
                productJson = productObject,
                chargeBarJson = chargeBarObject,
                episodeJson = episodeObject,
                nextEpisodeJson = nextEpisodeObject,
                prevEpisodeJson = prevEpisodeObject,
                saleTargetEpisodeJson = saleTargetEpisodeObject,
                downloadDataJsonArray = downloadEpisodeList,
                productId = productId,
                productEpisodeId = productEpisodeId,
                isUsingTicket = usingTicket,
                ticketType = ticketType,
                categoryIdType = productVO.productKindValue,
                preOrderBonusCoin = poBonusCoin,
                status = status,
                responseTime = formattedResponseDatetime,
                fgaFrom = fgaFrom,
                productHomeRcmId = productHomeRcmId,
                imageViewerTransitionType = imageViewerTransitionType ?: ImageViewerTransitionType.DEFAULT,
                isVolumeTrialMode = isVolumeTrialMode,
                isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                cacheFileDeletingType = deleteTaskType,
            ),
        )
    }

    /**
     * Replaces the local product record, saves this episode as the last one read, and records the
     * recent episode at the response time in milliseconds. That response time must parse, or the
     * !! fails.
     */
    private fun updateProductState(
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
        formattedResponseDatetime: String,
    ) {
        productVO.replaceInLocalDb()
        productVO.isBookmarked
        productVO.saveLastReadEpisode(productEpisodeVO.getId())
        val responseDate = DateUtils.parseLocalDate(formattedResponseDatetime)
        productVO.saveRecentEpisode(responseDate!!.time)
        productVO.updateBookmarkInfo()
        productVO.isRegistered()
        // claimCoupon runs only when lastBuyAt exists and is later than 2000-01-01 00:00:00 parsed
        // as a local date. It is passed the response time.
        productVO.lastBuyAt?.let { lastBuyAt ->
            val savedDate = DateUtils.parseLocalDate("2000-01-01 00:00:00")
            if (lastBuyAt.time > savedDate!!.time) {
                productVO.claimCoupon(formattedResponseDatetime)
            }
        }
    }

    /**
     * Writes the episode's JSON text, the DOWNLOAD_STARTED state, the response time as the
     * purchase time, and the access permission. For VOLUME episodes only, it also updates the
     * product's recent volume, as the branches below describe.
     */
    private fun storeDownloadState(
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
        productEpisodeId: Long,
        formattedResponseDatetime: String,
    ) {
        val repo = ProductDataRepositoryHolder.getRepository()
        repo.setEpisodeJsonText(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            productEpisodeVO.getJsonText(),
            productEpisodeVO.getStatus(),
        )
        repo.setEpisodeState(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            DownloadState.DOWNLOAD_STARTED,
        )
        repo.setPurchaseDateTime(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            formattedResponseDatetime,
        )
        repo.setEpisodeJsonText(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            productEpisodeVO.getJsonText(),
            productEpisodeVO.getStatus(),
        )
        repo.setEpisodeAccessPermission(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            productEpisodeVO.isRentable,
            productEpisodeVO.accessPermissionData,
        )

        // Non-volume episodes stop after the common episode writes.
        if (productEpisodeVO.getEpisodeType() != UnitType.VOLUME) {
            return
        }

        repo.isEpisodeOnSale(
            productEpisodeVO.getProductId2(),
            productEpisodeVO.getId(),
            productEpisodeVO.getEpisodeType(),
        )
        // When the volume being read is already the product's recent volume, that volume has just
        // been written above, so nothing more is needed.
        if (productEpisodeId == productVO.getRecentVolumeId()) {
            return
        }

        // The recent volume gets empty JSON text with FileStatus.OK, keyed by the product's own id
        // rather than the episode's product id.
        repo.setEpisodeJsonText(
            productVO.getProductId(),
            productVO.getRecentVolumeId(),
            "",
            FileStatus.OK,
        )

        // The purchase time is the response time plus one minute, so a response at 10:00:00 stores
        // 10:01:00 in display format. The !! requires addMinutes to return a value.
        repo.setPurchaseDateTime(
            productVO.getProductId(),
            productVO.getRecentVolumeId(),
            DateUtils.formatDisplayDate(
                DateUtils.addMinutes(DateUtils.parseLocalDate(formattedResponseDatetime), 1)!!,
            ),
        )
        repo.isEpisodeOnSale(
            productVO.getProductId(),
            productVO.getRecentVolumeId(),
            UnitType.VOLUME,
        )
    }

    /**
     * Does nothing when the charge bar is null or has no keys. Otherwise it stores the formatted
     * charged_at, saves to cache and sets the fetch state to FETCH_PREPARE_TARGET_DATA. Any
     * exception is logged and swallowed, so a charge-bar problem never fails the read.
     */
    private fun applyChargeBar(productVO: ProductInfo, chargeBarObject: JSONObject?) {
        try {
            if (chargeBarObject == null || chargeBarObject.length() <= 0) {
                return
            }
            productVO.parseWaitFreeStatus(chargeBarObject)
            val chargedAt = DateUtils.formatResponseDate(chargeBarObject.optString("charged_at"))
            productVO.setChargedAt(chargedAt)
            productVO.saveToCache()
            productVO.updateFetchState(ProductInfo.FetchState.FETCH_PREPARE_TARGET_DATA)
            // A missing key yields 0, so the read count and read info are updated only for
            // positive values.
            val waitfreeReadCount = chargeBarObject.optInt("is_waitfree_read_count")
            if (waitfreeReadCount > 0) {
                productVO.setWaitfreeReadCount(waitfreeReadCount)
                productVO.updateReadInfo()
            }
            if (TextUtil.isBlankOrNullString(chargedAt) || productVO.getChargedAt() == null) {
                return
            }
            System.currentTimeMillis()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Runs on the injected dispatcher and mutates the passed VOs. The "t" parameter is sent only
     * for a non-empty traceId.
     */
    override suspend fun launchViewer(
        productId: Long,
        productEpisodeId: Long,
        useType: ReadPermission,
        traceId: String?,
        fgaFrom: String?,
        productHomeRcmId: String?,
        imageViewerTransitionType: ImageViewerTransitionType?,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
    ): ProductEpisodeResult = withContext(dispatcher) {
        val params = mutableMapOf(
            "product_id" to productId.toString(),
            "episode_id" to productEpisodeId.toString(),
            "use_type" to useType.value,
        )
        if (!traceId.isNullOrEmpty()) {
            params["t"] = traceId
        }

        // Bridges the Volley callbacks into a suspending call. Success values are returned, while
        // both a Failure result and a network error are thrown as ReadProductEpisodeException.
        // Cancelling the coroutine cancels the request when readEpisode returned one.
        suspendCancellableCoroutine { continuation ->
            val request = httpRequestManager.readEpisode(
                params,
                Response.Listener { root ->
                    val result = buildReadResult(
                        root = root,
                        isVolumeTrialMode = isVolumeTrialMode,
                        isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                        imageViewerTransitionType = imageViewerTransitionType,
                        fgaFrom = fgaFrom ?: "",
                        productHomeRcmId = productHomeRcmId ?: "",
                        productVO = productVO,
                        productEpisodeVO = productEpisodeVO,
                    )
                    if (result is ProductEpisodeResult.Failure) {
                        continuation.resumeWithException(result.exception)
                    } else {
                        continuation.resume(result)
                    }
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(toReadException(error))
                },
            )
            continuation.invokeOnCancellation { request?.cancel() }
        }
    }
}
