/*
 * Runs the two-step Play in-app review flow for an activity and logs the outcome under a key the
 * caller supplies. Review info is requested first, and the flow is launched only if that request
 * succeeds. Launch success and both failure points log the same event, with the key under a
 * SUCCESS or FAIL parameter.
 */
package app.ui

import android.app.Activity
import analytics.Analytics
import bl.AppLog
import appconfig.AppConfig
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

class InAppReviewHelper{
    /**
     * Does nothing, not even logging, for a null or finishing activity.
     */
    fun requestReview(activity: Activity?, popupKey: String) {
        if (activity != null) {
            if (!activity.isFinishing) {
                val reviewManager: ReviewManager
                // Non-production builds use FakeReviewManager, which simulates the flow without
                // showing the real review UI.
                reviewManager = if (AppConfig.nonProduction) {
                    FakeReviewManager(activity)
                } else {
                    ReviewManagerFactory.create(activity)
                }
                val reviewInfoTask = reviewManager.requestReviewFlow()
                reviewInfoTask.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        // Success here means the flow finished; it does not reveal whether the
                        // user left a review.
                        reviewManager.launchReviewFlow(activity, reviewInfo)
                            .addOnSuccessListener { _ ->
                                AppLog.debug("success review flow : $popupKey")
                                logSuccess(popupKey)
                            }
                            .addOnFailureListener { _ ->
                                AppLog.debug("fail during review launch : $popupKey")
                                logFailure(popupKey)
                            }
                    } else {
                        AppLog.debug("fail during review ready flow $popupKey")
                        logFailure(popupKey)
                    }
                }
            }
        }
    }

    private fun logFailure(popupKey: String) {
        Analytics.logEventWithParams(Analytics.EventName.CLK_REVIEW_POPUP_BTN,
            mapOf(Analytics.ParamKey.FAIL to popupKey)
        )
    }

    private fun logSuccess(popupKey: String) {
        Analytics.logEventWithParams(Analytics.EventName.CLK_REVIEW_POPUP_BTN,
            mapOf(Analytics.ParamKey.SUCCESS to popupKey)
        )
    }
}
