/*
 * Pack kinds, each read from and written to JSON by its Json name, which is the same as its value.
 */
package pack.usecase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's built-in enum adapter reads the Json names, so no adapter is generated.
 */
@JsonClass(generateAdapter = false)
enum class PackType(val value: String) {
    @Json(name = "") UNKNOWN(""),
    @Json(name = "TP") PACK_TEMPLATE("TP"),
    @Json(name = "WC") WELCOME_PACK("WC"),
    @Json(name = "VD") VALENTINE_PACK("VD"),
    @Json(name = "ET") EASTER_PACK("ET"),
    @Json(name = "SM") SUMMER_PACK("SM"),
    @Json(name = "HW") HALLOWEEN_PACK("HW"),
    @Json(name = "BF") BLACKFRIDAY_PACK("BF"),
    @Json(name = "CM") CHRISTMAS_PACK("CM"),
    @Json(name = "CP") CUSTOMIZABLE_PACK("CP")
}
