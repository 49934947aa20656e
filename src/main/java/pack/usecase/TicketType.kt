/*
 * Ticket kinds, mapped to JSON by each constant's Json name.
 */
package pack.usecase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class TicketType {
    @Json(name = "") UNKNOWN,
    @Json(name = "GT") GIFT_TICKET,
    @Json(name = "TT") TIME_TICKET,
}
