package pack.usecase

import app.util.Json
import app.util.JsonClass

@JsonClass(generateAdapter = false)
enum class TicketType {
    @Json(name = "") UNKNOWN,
    @Json(name = "GT") GIFT_TICKET,
    @Json(name = "TT") TIME_TICKET,
}
