/*
 * Maps meta info type codes in JSON to constants through their @Json names; the empty code maps to
 * UNKNOWN.
 */
package app.meta

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class MetaInfoType(val value: String) {
    @Json(name = "")
    UNKNOWN(""),

    @Json(name = "WC")
    WELCOME_COIN("WC");
}
