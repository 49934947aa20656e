/*
 * Parcelable coin and ticket counts for a user, each defaulting to zero, so UserItems() holds
 * nothing.
 */
package app.product.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserItems(
    val userCoinTotal: Int = 0,
    val userRealCoin: Int = 0,
    val userBonusCoin: Int = 0,
    val timeTicketAmount: Int = 0,
    val giftTicketAmount: Int = 0
) : Parcelable
