/*
 * Maps the one-letter JSON codes R, F and E to item states through Moshi @Json names; the data
 * must match these letters, not the constant names.
 */
package rg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ItemStatus {
    @Json(name = "R") READY,
    //完了
    @Json(name = "F") FINISH,
    //期限切れ
    @Json(name = "E") EXPIRE,
}
