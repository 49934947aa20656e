/*
 * Turns two JSON objects from web page JavaScript into a CLICK transition. startPoint supplies
 * target, k1, k2 and additionalK, and endPoint supplies screen, k1, k2 and additionalK. Missing or
 * non-string fields become empty strings, and a missing or non-object additionalK becomes an empty
 * map. setScreenName passes any non-empty name to the screen tracker.
 */
package app.bridge

import analytics.AnalyticsTracker
import android.webkit.JavascriptInterface
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class ClickTrackingBridge constructor(
    private val jsonParser: JsonConverter = GsonJsonParser()
) {
    companion object

    @JavascriptInterface
    fun sendEvent(startPoint: String?, endPoint: String?) {
        // Both JSON strings must be non-empty, or nothing is tracked.
        if (startPoint.isNullOrEmpty() || endPoint.isNullOrEmpty()) return
        try {
            // Each argument is parsed as a map; a parse failure or any other exception is logged
            // and drops the whole event.
            val type: ParameterizedType = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            val startPointMap: Map<String, Any> = jsonParser.fromJsonType(startPoint, type) ?: mapOf()
            val endPointMap: Map<String, Any> = jsonParser.fromJsonType(endPoint, type) ?: mapOf()

            AnalyticsTracker.trackTransition(
                actionType = ActionType.CLICK,
                startPoint = StartPoint(
                    target = startPointMap["target"] as? String ?: "",
                    k1 = startPointMap["k1"] as? String ?: "",
                    k2 = startPointMap["k2"] as? String ?: "",
                    additionalK = (startPointMap["additionalK"] as? MutableMap<String, String>) ?: mutableMapOf()
                ),
                endPoint = EndPoint(
                    screen = endPointMap["screen"] as? String ?: "",
                    k1 = endPointMap["k1"] as? String ?: "",
                    k2 = endPointMap["k2"] as? String ?: "",
                    additionalK = (endPointMap["additionalK"] as? MutableMap<String, String>) ?: mutableMapOf()
                )
            )
        } catch (e: Exception) {
            AppLog.e("Fail to convert params $startPoint or endPoint")
        }
    }

    @JavascriptInterface
    fun setScreenName(name: String?) {
        if (name.isNullOrEmpty()) return
        AnalyticsTracker.trackScreen(name)
    }
}
