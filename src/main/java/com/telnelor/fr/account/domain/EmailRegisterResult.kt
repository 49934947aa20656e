/*
 * Moshi generates a JSON adapter for this single-field result, read from expired_period.
 */
package com.telnelor.fr.account.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailRegisterResult(
  @Json(name = "expired_period")
  val expiredPeriod: Int
)
