/*
 * Holds a store item's id, price, charge, code and bonus under their JSON keys, each defaulting to
 * zero or empty when absent.
 */
package com.telnelor.fr.vo.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentStoreItemInfo(
    @Json(name = "id") val itemId: Long = 0L,
    @Json(name = "price") val price: Int = 0,
    @Json(name = "charge") val charge: Double = 0.0,
    @Json(name = "item_code") val itemCode: String = "",
    @Json(name = "bonus") val bonusCoin: Int = 0

)
