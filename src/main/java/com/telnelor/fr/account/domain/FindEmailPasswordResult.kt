/*
 * Carries an email and an expiry period, read from the JSON keys "email" and "expired_period".
 */
package com.telnelor.fr.account.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindEmailPasswordResult(
  @Json(name = "email")
  val email: String,
  @Json(name = "expired_period")
  val expiredPeriod: Int
)
