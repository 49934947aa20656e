/*
 * Holds one gift distribution record read from JSON, with every field defaulting to zero or
 * UNKNOWN when its key is absent.
 */
package com.telnelor.fr.main.common.meta.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.meta.MetaInfoType

@JsonClass(generateAdapter = true)
data class GiftDistribution(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "event_id") val eventId: Int = 0,
    @Json(name = "entrypoint") val entrypoint: MetaInfoType = MetaInfoType.UNKNOWN,
    @Json(name = "reward_amount") val rewardAmount: Int = 0,
    @Json(name = "is_active") val isActive: Int = 0,
) {
    /**
     * Only the exact value 1 counts as active, so 0, 2 or any other integer gives false.
     */
    val isActiveFlag: Boolean
        get() = isActive == 1
}
