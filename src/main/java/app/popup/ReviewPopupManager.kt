package app.popup

import android.app.Activity
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.product.episode.ProductInfo
import app.ui.InAppReviewHelper
import com.telnelor.fr.data.entities.review.ReviewPopupUserInfo

/**
 * Decides whether the in-app review popup shows on a product's screen. The server names the active
 * review popup by a key (stored as the review popup current key); each key is shown to the user
 * once. The key last shown and when are kept as ReviewPopupUserInfo JSON in UserPreferences.
 */
class ReviewPopupManager(
    private val activity: Activity,
    private val productInfo: ProductInfo
) {

    /**
     * Returns true when the review flow was started: an active key is set and differs from the
     * key last shown. The shown key and the time are stored before the flow starts.
     */
    fun shouldShowReview(): Boolean {
        val currentKey = UserPreferences.getInstance().reviewPopupCurrentKey
        if (currentKey.isNullOrBlank()) return false

        val jsonParser = GsonJsonParser()
        val userInfo = jsonParser.fromJson(
            UserPreferences.getInstance().reviewPopupUserInfoJson,
            ReviewPopupUserInfo::class
        ) ?: ReviewPopupUserInfo()
        if (userInfo.recentPopupKey == currentKey) return false

        userInfo.recentPopupKey = currentKey
        userInfo.recentDisplayedDate = System.currentTimeMillis()
        UserPreferences.getInstance().reviewPopupUserInfoJson =
            jsonParser.toJson(userInfo, ReviewPopupUserInfo::class) ?: ""

        InAppReviewHelper().requestReview(activity, currentKey)
        return true
    }
}
