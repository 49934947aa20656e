/*
 * Converts a ticket-use API response into DalriVanInfo, using false for a missing charged flag and
 * zero for a missing amount or count.
 */
package app.dalrivan.data

import app.dalrivan.DalriVanInfo
import com.telnelor.fr.dalrivan.data.DalriVanUseApiResponse

internal fun DalriVanUseApiResponse.toDalriVanState(): DalriVanInfo {
    val chargedAt = this.chargedAt
    val amount = this.dalriVanAmount
    val count = this.dalriVanUseCount
    return DalriVanInfo(
        this.isCharged ?: false,
        chargedAt,
        amount ?: 0,
        count ?: 0,
    )
}
