/*
 * Pairs a ProductSummary with an integer amount, both defaulted so JSON lacking either key still
 * deserializes.
 */
package com.telnelor.fr.payment.domain

import java.io.Serializable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackItemGiftTicket(
    @Json(name = "product")
    val product: ProductSummary = ProductSummary(),
    @Json(name = "amount")
    val amount: Int = 0,
) : Serializable
