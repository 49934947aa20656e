/*
 * Contract for an analytics backend that records the current screen and sends start-to-end
 * transition events after initialization.
 */
package app.analytics

import tracking.ActionType
import tracking.EndPoint
import tracking.Environment
import tracking.Language
import tracking.StartPoint

interface AnalyticsEngine {
    fun sendEvent(startPoint: StartPoint, endPoint: EndPoint, action: ActionType)
    fun setScreenName(screenName: String)
    fun initialize(environment: Environment, language: Language, userSerial: String)
}
