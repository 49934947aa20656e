/*
 * Forwards screen and transition events to a shared analytics instance that exists only after
 * initialize is called with tracking enabled. Until then, or when tracking is disabled, every
 * track call does nothing.
 */
package analytics

import app.analytics.Analytics as ZenterexAnalytics
import com.telnelor.fr.application.AppGlobalApplication
import tracking.ActionType
import tracking.EndPoint
import tracking.Environment
import tracking.Language
import tracking.StartPoint

object AnalyticsTracker {
    private var tracker: ZenterexAnalytics? = null

    fun initialize(environment: Environment, language: Language, userSerial: String, trackingEnabled: Boolean) {

        // A disabled initialize sets tracker back to null, so it also turns off tracking that an
        // earlier call had enabled.
        tracker = if (trackingEnabled) {
            ZenterexAnalytics.getInstance(AppGlobalApplication.getAppApplication())
        } else null

        tracker?.run {
            initialize(environment, language, userSerial)
        }
    }


    fun trackTransition(startPoint: StartPoint, endPoint: EndPoint, actionType: ActionType) {
        tracker?.run {
            trackAction(startPoint, endPoint, actionType)
        }
    }

    fun trackScreen(screenName: String) {
        tracker?.run {
            trackScreen(screenName)
        }
    }

}
