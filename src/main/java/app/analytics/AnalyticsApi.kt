/*
 * Suspending network calls that post a batch of events and fetch sampling config for one language.
 */
package app.analytics

import com.zenterex.analytics.piccomaanalytics.dao.ConfigData
import tracking.Bullet

interface AnalyticsApi {
    suspend fun postEvent(shadow: String, bullet: Bullet): Result<Int>
    suspend fun fetchSamplingConfig(language: String): Result<ConfigData>
}
