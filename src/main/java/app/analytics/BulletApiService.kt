/*
 * Declares the Retrofit calls that post a Bullet of logs and fetch sampling configuration. Both
 * suspend and carry the X-PCM-SHADOW and X-PCM-PROTOCOL headers, whose values the caller computes.
 */
package app.analytics

import com.zenterex.analytics.piccomaanalytics.dao.BulletResponse
import com.zenterex.analytics.piccomaanalytics.dao.ConfigResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tracking.Bullet

interface BulletApiService {
    /**
     * Relative paths resolve against the base URL of the Retrofit instance that creates this
     * service.
     */
    @POST("logs")
    suspend fun sendLogs(
        @Header("X-PCM-SHADOW") shadow: String,
        @Header("X-PCM-PROTOCOL") version: String,
        @Body bullet: Bullet
    ): BulletResponse

    /**
     * 샘플링 설정을 가져옵니다.
     * @param customUri 경로의 {language} 자리에 인코딩 없이 들어가는 값
     */
    @GET("config/{language}")
    suspend fun getSamplingConfig(
        @Header("X-PCM-SHADOW") shadow: String,
        @Header("X-PCM-PROTOCOL") version: String,
        @Path(value = "language", encoded = true) customUri: String,
        @Query("type") type: String = "sampling",
    ): ConfigResponse
}
