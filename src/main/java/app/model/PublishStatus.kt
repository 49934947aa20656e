package app.model

import com.squareup.moshi.Json

/**
 * 연재 상태 (publish_status): the same values as ProductInfo.SerialStatus. The bookshelf keeps the
 * value in its publish_status column; code and label are the same value.
 */
enum class PublishStatus(val value: String) {
    @Json(name = "")
    UNKNOWN(""),
    /** 완결 */
    @Json(name = "F")
    FINISH("F"),
    /** 연재중 */
    @Json(name = "R")
    RUN("R"),
    /** 휴재 */
    @Json(name = "P")
    PAUSE("P"),
    ;

    val code: String
        get() = value

    val label: String
        get() = value
}
