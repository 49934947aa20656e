package app.dalrivan

import java.util.Date

/**
 * Every field has a default, so DalriVanInfo() means uncharged with zero amount and uses.
 */
data class DalriVanInfo(
    val isCharged: Boolean = false,
    val chargedAt: Date? = null,
    val amount: Int = 0,
    val useCount: Int = 0,
)
