/*
 * Fetches a recommendation bottom-sheet theme over the network and keeps the last accepted one in
 * memory for later cached reads. receiveRecommendBottomSheetTheme sends the previously received
 * theme id and type, builds its result in parseTheme, and resumes the caller with a result or an
 * exception. parseTheme updates the stored id and type on every parsed response but replaces the
 * stored theme only when it has enough products. loadCachedTheme reads that stored theme without a
 * network call.
 */
package com.telnelor.fr.talsaria.data

import app.common.utils.JsonConverter
import bl.AppLog
import app.common.utils.TextUtil
import app.network.ParsedJsonRequest
import network.ApiClient
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetException
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetResult
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetTheme
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultRecommendBottomSheetRepository constructor(
    private val httpRequestManager: ApiClient,
    private val jsonParser: JsonConverter,
    private val dispatcher: CoroutineDispatcher
) : RecommendBottomSheetRepository {

    /**
     * themeId and themeType are written only by saveThemeInfo and stay empty until a response
     * parses.
     */
    private var themeId = ""
    private var themeType = ""
    private var theme = RecommendBottomSheetTheme()

    override suspend fun receiveRecommendBottomSheetTheme(): RecommendBottomSheetResult {
        return withContext(dispatcher) {
            // Suspends until the client calls its success callback, which resumes with the parsed
            // result, or its error callback, which resumes with a wrapped exception.
            suspendCancellableCoroutine { continuation ->
                // The last shown theme is only sent when both its id and type are known
                val params = if (!TextUtil.isBlankOrNullString(themeId) && !TextUtil.isBlankOrNullString(themeType)) {
                    hashMapOf("theme_id" to themeId, "theme_type" to themeType)
                } else {
                    HashMap<String, String>()
                }
                httpRequestManager.getRecommendedProductList(
                    params,
                    { response ->
                        continuation.resume(response as RecommendBottomSheetResult)
                    },
                    object : ParsedJsonRequest.ResponseParser<Any> {
                        override fun parse(jsonObject: JSONObject?): Any {
                            AppLog.debug(jsonObject?.toString())
                            return parseTheme(jsonObject)
                        }
                    },
                    { error ->
                        AppLog.recordThrowable(error)
                        // The original error is kept as the cause after it is recorded.
                        continuation.resumeWithException(Exception("Fail to get recommend bottom sheet", error))
                    }
                )
            }
        }
    }

    override suspend fun loadCachedTheme(): RecommendBottomSheetResult {
        // Returns a copy of the stored theme, not the field itself; a theme with no products is
        // reported as a DataIsNull error that carries that copy.
        val cachedTheme = theme.copy()

        return if (cachedTheme.recommendProducts.isEmpty()) {
            RecommendBottomSheetResult.Error(RecommendBottomSheetException.DataIsNull, cachedTheme)
        } else {
            RecommendBottomSheetResult.Cached(cachedTheme)
        }
    }

    private fun hasEnoughProducts(productSize: Int): Boolean {
        // The threshold is five: a theme with 4 products fails and one with 5 passes.
        return productSize >= 5
    }

    /**
     * Failure results carry a copy of the previously stored theme so callers can fall back to it:
     * a missing "data" object gives DataIsNull, a null parse gives DataParsingIsFailure, and too
     * few products gives TooFewProductsToShow.
     */
    private fun parseTheme(jsonObject: JSONObject?): RecommendBottomSheetResult {
        val cachedTheme = theme.copy()
        val dataObject = jsonObject?.optJSONObject("data") ?: return RecommendBottomSheetResult.Error(RecommendBottomSheetException.DataIsNull, cachedTheme)

        val parsedTheme = jsonParser.fromJsonClass(dataObject.toString(), RecommendBottomSheetTheme::class.java)
            ?: return RecommendBottomSheetResult.Error(RecommendBottomSheetException.DataParsingIsFailure, cachedTheme)

        // This is saved before the product check, so even a rejected theme's id and type are sent
        // on the next request.
        saveThemeInfo(parsedTheme.themeId.toString(), parsedTheme.themeType.value)

        return if (hasEnoughProducts(parsedTheme.recommendProducts.size)) {
            theme = parsedTheme.copy()
            RecommendBottomSheetResult.Success(parsedTheme)
        } else {
            RecommendBottomSheetResult.Error(RecommendBottomSheetException.TooFewProductsToShow, cachedTheme)
        }
    }

    private fun saveThemeInfo(themeId: String, themeType: String) {
        this.themeId = themeId
        this.themeType = themeType
    }

    companion object
}
