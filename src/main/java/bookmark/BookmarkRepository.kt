/*
 * Adds and removes bookmarks through the API client and then brings the local product database in
 * line with the server's answer. addBookmark and deleteBookmarks switch to the IO dispatcher and
 * wrap the callback-style requests in suspendCancellableCoroutine. Each response listener passes
 * the JSON to a private parser that resumes the caller with the result. A successful add records
 * the bookmark time, deletes the products in remove_products and reprocesses the products in
 * add_products_info. A remove deletes locally only the ids the server reports back.
 */
package bookmark

import analytics.UserPreferences
import app.bookmark.AddBookmarkResult
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.TextUtil
import app.db.ProductDataRepository
import app.db.ProductDataRepositoryHolder
import network.ApiClient
import app.product.episode.ProductInfo
import com.squareup.moshi.Types
import com.android.volley.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every collaborator has a default instance, so callers can construct this with no arguments and
 * tests can pass replacements.
 */
class BookmarkRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val databaseManager: ProductDataRepository =
        ProductDataRepositoryHolder.getRepository(),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val jsonParser: JsonConverter = GsonJsonParser()
) : app.bookmark.BookmarkRepository {

    /**
     * Checks for overflow before anything else. Success needs both a non-blank response_time and
     * the SUCCEED status, and only then is the database touched. A missing status falls back to
     * UNKNOWN and ends as a plain failure.
     */
    private fun parseAddResponse(productId: Long, jsonObject: JSONObject): AddBookmarkResult {
        val statusCode =
            jsonObject.optInt("status", ApiClient.ResultCode.UNKNOWN.code)

        if (statusCode == ApiClient.ResultCode.BOOKMARK_OVERFLOW.code) {
            return AddBookmarkResult(
                isSuccess = false,
                isOverflow = true
            )
        }

        // response_time is required because updateBookmarksFromResponse stores it as the
        // bookmarked-at value.
        if (!TextUtil.isBlankOrNullString(jsonObject.optString("response_time")) &&
            statusCode == ApiClient.ResultCode.SUCCEED.code
        ) {
            updateBookmarksFromResponse(productId, jsonObject)
            return AddBookmarkResult(isSuccess = true, isOverflow = false)
        }

        return AddBookmarkResult(isSuccess = false, isOverflow = false)
    }

    /**
     * Returns an empty list when data, remove_products or the parsed result is missing.
     */
    private fun parseRemovedProductIds(jsonObject: JSONObject): List<Long> {
        val dataObject = jsonObject.optJSONObject("data") ?: return emptyList()
        val array = dataObject.optJSONArray("remove_products") ?: return emptyList()

        // Builds a List<Long> type with the boxed Long class so the generic parser knows the
        // element type.
        val productIdListType = Types.newParameterizedType(
            MutableList::class.java,
            Long::class.javaObjectType
        )

        return jsonParser.fromJsonType(array.toString(), productIdListType) ?: emptyList()
    }

    private fun updateBookmarksFromResponse(productId: Long, jsonObject: JSONObject) {
        // Without a data object nothing is written, not even the bookmark time.
        val dataObject = jsonObject.optJSONObject("data") ?: return
        val responseTime = jsonObject.optString("response_time")

        databaseManager.setBookmarkedAt(productId, responseTime)

        // Remove bookmarks for products in remove_products list
        if (dataObject.has("remove_products") ||
            !dataObject.isNull("remove_products")
        ) {
            // optJSONArray yields null when the value is not an array, and that null skips the
            // loop.
            val array = dataObject.optJSONArray("remove_products")
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    // optInt gives 0 for entries that are not numbers, and any id not above zero
                    // is skipped.
                    val removeProductId = array.optInt(i)
                    if (removeProductId > 0) {
                        // runBlocking lets this plain method, which runs inside the network
                        // callback, wait for each delete before moving to the next id.
                        runBlocking {
                            databaseManager.deleteBookmark(removeProductId.toLong())
                        }
                    }
                }
            }
        }

        // Add or update products based on add_products_info
        if (dataObject.has("add_products_info") &&
            !dataObject.isNull("add_products_info")) {
            val array = dataObject.optJSONArray("add_products_info")
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    val productJson = array.optString(i)
                    try {
                        // Each entry is reparsed from its string form. A malformed entry is logged
                        // and skipped, so the remaining entries are still applied.
                        val productJsonObject = JSONObject(productJson)
                        val addedProductInfo = ProductInfo()
                        addedProductInfo.parseJson(productJsonObject)
                        addedProductInfo.parseGiftTicket(productJsonObject)

                        addedProductInfo.updateReadInfo()
                        addedProductInfo.updateBookmarkInfo()

                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                }
            }
        }
    }

    /**
     * An empty list returns false. Deletes run in order and stop after the first failure. For
     * example, with ids [5, 7, 9] where 7 fails, 5 and 7 are attempted, 9 is skipped, and the
     * method returns false.
     */
    private fun removeLocalBookmarks(productIds: List<Long>): Boolean {
        val deleteProductList = ArrayList<ProductInfo>(productIds.size).apply {
            productIds.forEach { productId ->
                add(
                    ProductInfo().apply {
                        setProductId(productId)
                    }
                )
            }
        }

        var isRemoveSuccess = productIds.isNotEmpty()
        deleteProductList.forEach { productInfo ->
            if (isRemoveSuccess) {
                isRemoveSuccess = runBlocking {
                    databaseManager.deleteBookmark(productInfo.productId)
                }
            }
        }

        return isRemoveSuccess
    }

    /**
     * Only updates the recent-bookmark list in user preferences, keyed by the id as a string, with
     * no network call.
     */
    override fun prepareRemoveBookmark(productId: Long) {
        userManager.removeRecentBookmarkedProduct(productId.toString())
    }

    override fun prepareAddBookmark(productId: Long) {
        userManager.addRecentBookmarkedProduct(productId.toString())
    }

    /**
     * Answers from the local database alone, without asking the server.
     */
    override fun isBookmarked(productId: Long): Boolean = databaseManager.hasProduct(productId)

    override suspend fun addBookmark(productId: Long, isForce: Boolean): AddBookmarkResult {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val isForceFlag = if (isForce) "Y" else "N"
                val parameters = hashMapOf(
                    "products" to productId.toString(),
                    "is_force" to isForceFlag
                )

                httpRequestManager.addBookmark(
                    parameters,
                    Response.Listener { response ->
                        continuation.resume(parseAddResponse(productId, response))
                    },
                    Response.ErrorListener { error ->
                        AppLog.recordThrowable(error)
                        // A network error is logged and reported as a plain failure, never as
                        // overflow.
                        continuation.resume(AddBookmarkResult(isSuccess = false, isOverflow = false))
                    }
                )
            }
        }
    }

    /**
     * Ids are sent comma-joined, so [3, 8] becomes "3,8". The Boolean result reflects the local
     * deletion of the ids the server returns, not the ids that were requested.
     */
    suspend fun deleteBookmarks(productIds: List<Long>): Boolean {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val parameters = hashMapOf(
                    "products" to productIds.joinToString(",")
                )

                httpRequestManager.removeBookmark(
                    parameters,
                    Response.Listener { jsonObject ->
                        val removedProductIds = parseRemovedProductIds(jsonObject)
                        continuation.resume(removeLocalBookmarks(removedProductIds))
                    },
                    Response.ErrorListener { error ->
                        AppLog.recordThrowable(error)
                        continuation.resume(false)
                    }
                )
            }
        }
    }

    /**
     * Wraps a single id in a list and reuses the batch path.
     */
    override suspend fun removeBookmark(productId: Long): Boolean {
        return deleteBookmarks(listOf(productId))
    }
}
