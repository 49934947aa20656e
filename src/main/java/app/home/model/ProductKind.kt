package app.home.model

import com.squareup.moshi.JsonClass

/**
 * 홈 항목의 종류와 각 종류의 축약 코드입니다.
 */
@JsonClass(generateAdapter = false)
enum class ProductKind(val value: String) {
    /**
     * Each kind is paired with a two-letter code held in value.
     */
    PICK("PC"),
    PRODUCT("PR"),
    EPISODE("EP")
}
