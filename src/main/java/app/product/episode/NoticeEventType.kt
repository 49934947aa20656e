package app.product.episode

import com.squareup.moshi.Json

/**
 * Kind of an event notice (event_type).
 */
enum class NoticeEventType {
    @Json(name = "")
    UNKNOWN,
    @Json(name = "T1")
    T1,
    /** 보너스 이벤트 */
    @Json(name = "BONUS")
    BONUS,
    ;
}
