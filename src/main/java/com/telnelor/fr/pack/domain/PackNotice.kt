/*
 * Moshi-mapped pair of notice type and scheme; a key absent from the JSON leaves the declared
 * default in place.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pack.usecase.TicketType

@JsonClass(
    generateAdapter = true
)
data class PackNotice(
    @Json(name = "notice_type")
    val noticeType: TicketType = TicketType.UNKNOWN,
    @Json(name = "scheme")
    val scheme: String = ""
)
