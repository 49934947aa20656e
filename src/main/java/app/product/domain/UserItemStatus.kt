/*
 * A parcelable snapshot of user coin and ticket holdings with charging and ticket-info visibility
 * flags, where every default is zero or false.
 */
package app.product.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserItemStatus(
    val userItems: UserItems = UserItems(),
    val isWaitUntilFreeCharged: Boolean = false,
    val isTimeTicketInfoVisible: Boolean = false,
    val isGiftTicketInfoVisible: Boolean = false
) : Parcelable
