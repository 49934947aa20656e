/*
 * Describes a buyable pack item with gift tickets and purchase counts; as Serializable, Java
 * serialization also writes each giftTicketList element, which must itself be serializable.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PackItemBuy(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "item_code") val itemCode: String = "",
    @Json(name = "total_gift_tickets") val totalGiftTickets: Int = 0,
    @Json(name = "gift_tickets") val giftTicketList: List<PackItemGiftTicket> = emptyList(),
    @Json(name = "purchase_limit") val purchaseLimit: Int = 0,
    @Json(name = "user_purchase_count") val userPurchaseCount: Int = 0
) : Serializable
