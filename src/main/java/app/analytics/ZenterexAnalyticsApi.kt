/*
 * Implements AnalyticsApi on top of BulletApiService. The constructor builds the service once,
 * pointing it at a sandbox or production base URL, or at a non-empty mockServerUrl instead.
 * postEvent and fetchSamplingConfig each derive an X-PCM-SHADOW value by SHA-256 hashing some
 * inputs and truncating the result with ProductIdParser, then send the request. Thrown errors and
 * unaccepted statuses come back as a failed Result rather than propagating.
 */
package app.analytics

import app.cache.ProductIdParser
import com.zenterex.analytics.piccomaanalytics.dao.ConfigData
import hashing.Sha256Hasher
import network.APIClient
import tracking.Bullet
import tracking.Environment

class ZenterexAnalyticsApi(
    private val mockServerUrl: String = "",
    environment: Environment,
) : AnalyticsApi {

    private val service: BulletApiService

    init {
        val baseUrl = if (environment == Environment.SANDBOX) {
            "https://stream.dev.analytics.example/api/"
        } else {
            "https://stream.analytics.example/api/"
        }

        // A non-empty mockServerUrl overrides both environment URLs.
        service = if (mockServerUrl.isNotEmpty()) {
            APIClient(mockServerUrl).getApi().create(BulletApiService::class.java)
        } else {
            APIClient(baseUrl).getApi().create(BulletApiService::class.java)
        }
    }

    override suspend fun postEvent(shadow: String, bullet: Bullet): Result<Int> {
        return runCatching {
            if (shadow.isEmpty()) {
                throw IllegalStateException("sampling prefix data is empty")
            }

            // The user map must hold a non-empty String under "userSerial". A value of any other
            // type makes the cast throw, and runCatching turns that into a failure too.
            val userSerial = bullet.user["userSerial"] as String?
            if (userSerial.isNullOrEmpty()) {
                throw IllegalStateException("user serial is empty")
            }

            // X-PCM-SHADOW 헤더 값: userSerial + "1.0.1" + shadow 를 해시해 생성
            val sha256Hex = with(ProductIdParser) { Sha256Hasher.sha256Hex(userSerial + "1.0.1" + shadow).truncate(16) }

            val response = service.sendLogs(sha256Hex, "1.0.1", bullet)

            // 200000, 401001 이외의 상태 코드는 실패로 처리
            if (response.status != 200000 && response.status != 401001) {
                throw IllegalStateException("${response.status} ${response.message}")
            }

            // Both accepted statuses are returned as the success value, so callers can tell them
            // apart.
            response.status // 성공 시 Int(status 값) 반환
        }
    }

    override suspend fun fetchSamplingConfig(language: String): Result<ConfigData> {
        return runCatching {
            // 현재 시각 + language 를 해시해 X-PCM-SHADOW 값 생성
            val sha256Hex = with(ProductIdParser) {
                // Including the current time makes this header differ on each call, unlike
                // postEvent's, which stays fixed for a given serial and shadow.
                Sha256Hasher.sha256Hex(System.currentTimeMillis().toString() + language).truncate(16)
            }

            val response = service.getSamplingConfig(sha256Hex, "1.0.1", language)

            // 200000 (성공) 상태 코드 확인
            if (response.status != 200000) {
                throw IllegalStateException("${response.status} ${response.message}")
            }

            // ConfigData 가 들어있는 data 파라미터 반환
            response.data ?: throw Exception("Config data is null")
        }
    }

    public companion object
}
