/*
 * Describes one purchasable item in a pack: title, benefit rate, real and event coin amounts, item
 * code, charge, optional sale end, order value and purchase status.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pack.usecase.PurchaseStatus
import java.io.Serializable
import java.util.Date

/**
 * Each property is defaulted for absent JSON keys; saleEndAt alone is nullable, and Serializable
 * lets items go through Java serialization.
 */
@JsonClass(generateAdapter = true)
data class PackItem(
    @Json(name = "title") val title: String = "",
    @Json(name = "benefit_rate") val benefitRate: Int = 0,
    @Json(name = "r_coin_amount") val realCoinAmount: Int = 0,
    @Json(name = "e_coin_amount") val eventCoinAmount: Int = 0,
    @Json(name = "time_saving_amount") val dalriVanAmount: Int = 0,
    @Json(name = "item_code") val itemCode: String = "",
    @Json(name = "charge") val charge: Double = 0.0,
    @Json(name = "sale_end_at") val saleEndAt: Date? = null,
    @Json(name = "order_value") val orderValue: Int = 0,
    @Json(name = "status") val status: PurchaseStatus = PurchaseStatus.UNKNOWN
) : Serializable
