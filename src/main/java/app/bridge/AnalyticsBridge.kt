/*
 * Lets web page JavaScript log a named raw event with JSON params and set the current screen for
 * the hosting activity. Null or empty input is ignored.
 */
package app.bridge

import analytics.Analytics
import android.app.Activity
import android.webkit.JavascriptInterface
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

class AnalyticsBridge constructor(
    private val activity: Activity,
    private val jsonParser: JsonConverter = GsonJsonParser()
) {
    companion object

    @JavascriptInterface
    fun sendEvent(name: String?, params: String?) {
        if (name.isNullOrEmpty() || params.isNullOrEmpty()) return
        try {
            val type: ParameterizedType = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            // The params must be a JSON object. A null parse result becomes an empty map, and a
            // parse error is logged and the event dropped.
            val map: Map<String, Any> = jsonParser.fromJsonType(params, type) ?: mapOf()
            Analytics.logRawEvent(name, map)
        } catch (e: Exception) {
            AppLog.e("Fail to convert params $params")
        }
    }

    @JavascriptInterface
    fun sendScreenName(name: String?) {
        if (name.isNullOrEmpty()) return
        Analytics.setCurrentScreen(activity, name)
    }
}
