/*
 * Maps the one-letter JSON codes N, C, T and G to reward types through Moshi @Json names, so
 * DALRIVAN, for example, is read from and written as T.
 */
package rg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class RewardType {
    //無し
    @Json(name = "N") NOTHING,
    //コイン
    @Json(name = "C") COIN,
    //タイムセービング
    @Json(name = "T") DALRIVAN,
    //ギフト
    @Json(name = "G") GIFT,
}
