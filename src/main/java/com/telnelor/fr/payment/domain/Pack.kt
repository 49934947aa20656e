/*
 * Pairs an integer id with a scheme string, both defaulting when absent.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Pack(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "scheme") val scheme: String = ""
)
