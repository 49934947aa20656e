/*
 * Wraps a reply with a typed payload, a message, a status and a response time, all nullable and
 * null by default.
 */
package com.telnelor.fr.message.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    @Json(name = "data")
    var data: T? = null,
    @Json(name = "message")
    var message: String? = null,
    @Json(name = "status")
    var status: String? = null,
    @Json(name = "response_time")
    var responseTime: String? = null,
)
