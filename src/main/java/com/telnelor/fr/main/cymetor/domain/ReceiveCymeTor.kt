/*
 * Holds the reward amount read from a reply, defaulting to zero.
 */
package com.telnelor.fr.main.cymetor.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiveCymeTor(
    @Json(name = "reward_amount") val rewardAmount: Int = 0,
)
