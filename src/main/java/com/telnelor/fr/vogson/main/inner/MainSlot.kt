/*
 * Holds one slot of the payload, where any of five optional sections may be set, and derives the
 * slot's kind from which ones are. Its JSON handling is hand-written, since generateAdapter is
 * false.
 */
package com.telnelor.fr.vogson.main.inner

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import com.telnelor.fr.vogson.main.inner.MainSlotType
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.main.inner.slot.MainPicks
import com.telnelor.fr.vogson.main.inner.slot.MainTheme
import com.telnelor.fr.vogson.main.inner.slot.MainUserRecentProducts

@JsonClass(generateAdapter = false)
data class MainSlot(
    @Json(name = "theme")
    val theme : MainTheme?,
    @Json(name = "picks")
    val picks : MainPicks?,
    @Json(name = "picks_special")
    val picksSpecial : MainPicks?,
    @Json(name = "banners")
    val banners : List<BaseBanner>?,
    @Json(name = "user_recent_products")
    val userRecentProducts : MainUserRecentProducts?,
){
    val slotType : MainSlotType?
        get() {
            // The first non-null field wins in this order, not in declaration order. A slot with
            // both picks and picks_special is PICKS_SPECIAL, and a slot with nothing set has a
            // null type.
            return when {
                theme != null -> MainSlotType.THEME
                banners != null -> MainSlotType.BANNERS
                picksSpecial != null -> MainSlotType.PICKS_SPECIAL
                picks != null -> MainSlotType.PICKS
                userRecentProducts != null -> MainSlotType.USER_RECENT_PRODUCTS
                else -> null
            }
        }
}
