package app.product

import com.squareup.moshi.Json

/**
 * Sale state of a product (status): open or stopped. The bookshelf keeps the value in its status
 * column; code and label are the same value.
 */
enum class ProductStatus(val value: String) {
    @Json(name = "")
    UNKNOWN(""),
    /** 공개 */
    @Json(name = "O")
    OPEN("O"),
    /** 중지 */
    @Json(name = "S")
    STOP("S"),
    ;

    val code: String
        get() = value

    val label: String
        get() = value
}
