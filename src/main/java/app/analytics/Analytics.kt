/*
 * Gives the app one shared analytics entry point whose methods pass initialization, action events
 * and screen names straight to an AnalyticsEngine. getInstance must come first, because it both
 * creates the object and assigns its engine.
 */
package app.analytics

import android.content.Context
import tracking.ActionType
import tracking.EndPoint
import tracking.Environment
import tracking.Language
import tracking.StartPoint

class Analytics {

    private lateinit var zenterexAnalyticsImpl: AnalyticsEngine

    public fun initialize(environment: Environment, language: Language, userSerial: String) {
        zenterexAnalyticsImpl.initialize(environment, language, userSerial)
    }

    public fun trackAction(startPoint: StartPoint, endPoint: EndPoint, action: ActionType) {
        zenterexAnalyticsImpl.sendEvent(startPoint, endPoint, action)
    }

    public fun trackScreen(screenName: String) {
        zenterexAnalyticsImpl.setScreenName(screenName)
    }

    public companion object {
        private var instance: Analytics? = null

        @Synchronized
        public fun getInstance(context: Context): Analytics {
            // Only the first call uses the Context; later calls return the cached instance, and
            // @Synchronized stops concurrent first calls from building two.
            val instanceRef = instance ?: Analytics().also { created ->
                instance = created
                created.zenterexAnalyticsImpl = ZenterexAnalyticsImpl(context)
            }
            return instanceRef
        }

    }

}
