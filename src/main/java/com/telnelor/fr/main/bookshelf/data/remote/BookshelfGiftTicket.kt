/*
 * Holds one gift ticket's product id and expiry text, read from snake_case JSON keys.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookshelfGiftTicket(
    @Json(name = "product_id")
    val productId: Long = 0,
    @Json(name = "expired_at")
    val expiredAt: String = ""
)
