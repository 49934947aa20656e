/*
 * Holds a coming-soon entry mapped from JSON. releaseAt and product have no defaults and must be
 * present, while the other fields fall back to defaults such as id -1 and isSpecificDate "N".
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ComingSoon(
    @Json(name = "id") val id: Long = -1,
    @Json(name = "ticket_count") val ticketCount: Int = 0,
    @Json(name = "image_url_list") val imageUrls: List<String> = emptyList(),
    @Json(name = "release_date_time") val releaseAt: Date,
    @Json(name = "is_specific_date") val isSpecificDate: String = "N",
    @Json(name = "product") val product: ComingSoonProduct
)
