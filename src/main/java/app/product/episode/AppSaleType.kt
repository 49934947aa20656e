package app.product.episode

import com.squareup.moshi.Json

/**
 * How a product is sold in the app (app_sale_type). The bookshelf stores the value in its
 * app_sale_type column and its queries compare with 'M' for wait-free products; code and label are
 * the same value.
 */
enum class AppSaleType(val value: String) {
    @Json(name = "")
    UNKNOWN(""),
    /** 일반 판매 */
    @Json(name = "X")
    NORMAL("X"),
    /** 기다리면 무료 */
    @Json(name = "M")
    WAIT_FREE("M"),
    /** 웹 전용 */
    @Json(name = "W")
    WEB_ONLY("W"),
    ;

    val code: String
        get() = value

    val label: String
        get() = value

    companion object {
        @JvmStatic
        fun fromValue(value: String?): AppSaleType =
            values().find { it.value == value } ?: UNKNOWN
    }
}
