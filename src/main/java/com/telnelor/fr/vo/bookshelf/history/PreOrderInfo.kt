/*
 * Holds pre-order fields mapped from JSON keys; every field has a default, so absent keys give
 * zero coins, a date parsed from a fixed string, or an empty title.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.utils.DateUtils
import java.util.Date

@JsonClass(generateAdapter = true)
data class PreOrderInfo(
    @Json(name = "po_bonus_coin")
    val poBonusCoin: Int = 0,
    @Json(name = "po_reserved_sale_at")
    val poReservedSaleAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "po_title")
    val poTitle: String = ""
)
