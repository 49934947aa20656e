/*
 * Top-level helpers that style a view from a PurchaseStatus. Each takes a resource for the
 * available state and one for the remaining states. They differ in where completed purchases go:
 * setImageBackground, setImageViewBackground and setTextColorForStatus treat them like available,
 * while setGroupBackground and setTextColorByStatus give them the other resource. setDeadlineText
 * also writes a status message or the formatted deadline. A status matched by no branch falls to
 * else and leaves the view unchanged.
 */
package app.gift.popup

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import app.common.utils.DateUtils
import app.res.StringRes
import pack.usecase.PurchaseStatus
import java.util.Date

fun setImageBackground(view: ImageView, @DrawableRes availableRes: Int, @DrawableRes otherRes: Int, packStatus: PurchaseStatus) {
    when (packStatus) {
        // Both completed states share availableRes with the available state. Unavailable and
        // unknown use otherRes.
        PurchaseStatus.PURCHASE_COMPLETE,
        PurchaseStatus.PURCHASE_COMPLETE_BEFORE,
        PurchaseStatus.PURCHASE_AVAILABLE -> view.setBackgroundResource(availableRes)

        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> view.setBackgroundResource(otherRes)
        else -> return
    }
}

/**
 * Same status-to-resource mapping as setImageBackground.
 */
fun setImageViewBackground(view: ImageView, @DrawableRes availableRes: Int, @DrawableRes otherRes: Int, packStatus: PurchaseStatus) {
    when (packStatus) {
        PurchaseStatus.PURCHASE_COMPLETE,
        PurchaseStatus.PURCHASE_COMPLETE_BEFORE,
        PurchaseStatus.PURCHASE_AVAILABLE -> view.setBackgroundResource(availableRes)

        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> view.setBackgroundResource(otherRes)
        else -> return
    }
}

fun setGroupBackground(view: ViewGroup, @DrawableRes availableRes: Int, @DrawableRes otherRes: Int, packStatus: PurchaseStatus) {
    when (packStatus) {
        // Only PURCHASE_AVAILABLE gets availableRes here, so a finished purchase is styled like an
        // unavailable one.
        PurchaseStatus.PURCHASE_COMPLETE,
        PurchaseStatus.PURCHASE_COMPLETE_BEFORE,
        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> view.setBackgroundResource(otherRes)
        PurchaseStatus.PURCHASE_AVAILABLE -> view.setBackgroundResource(availableRes)
        else -> return
    }
}

fun setTextColorByStatus(view: TextView, @ColorRes availableColor: Int, @ColorRes otherRes: Int, packStatus: PurchaseStatus) {
    when (packStatus) {
        // Completed purchases get otherRes, the same colour as unavailable and unknown.
        PurchaseStatus.PURCHASE_COMPLETE,
        PurchaseStatus.PURCHASE_COMPLETE_BEFORE -> view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        PurchaseStatus.PURCHASE_AVAILABLE -> view.setTextColor(ResourcesCompat.getColor(view.resources, availableColor, null))
        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        else -> return
    }
}

fun setDeadlineText(view: TextView, date: Date?, @ColorRes availableColor: Int, @ColorRes otherRes: Int, packStatus: PurchaseStatus) {
    // Without a date the view keeps its previous text and colour, whatever the status.
    if (date == null) return
    when (packStatus) {
        // Both completed states show the same purchased label in the other colour.
        PurchaseStatus.PURCHASE_COMPLETE -> {
            view.text = view.resources.getString(StringRes.packDeadlinePurchased)
            view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        }

        PurchaseStatus.PURCHASE_COMPLETE_BEFORE -> {
            view.text = view.resources.getString(StringRes.packDeadlinePurchased)
            view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        }

        PurchaseStatus.PURCHASE_AVAILABLE -> {
            // Only the available state shows the date itself, formatted as a medium date and
            // inserted into the deadline format string.
            view.text = String.format(view.resources.getString(StringRes.packDeadlineFormat), DateUtils.formatMediumDate(date))
            view.setTextColor(ResourcesCompat.getColor(view.resources, availableColor, null))
        }
        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> {
            // Unavailable and unknown share one message and colour; the date is not shown.
            view.text = view.resources.getString(StringRes.packDeadlineUnavailable)
            view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        }
        else -> return
    }
}

fun setTextColorForStatus(view: TextView, @ColorRes availableColor: Int, @ColorRes otherRes: Int, packStatus: PurchaseStatus) {
    when (packStatus) {
        // Unlike setTextColorByStatus, this gives availableColor to completed purchases too,
        // leaving otherRes only for unavailable and unknown.
        PurchaseStatus.PURCHASE_UNAVAILABLE,
        PurchaseStatus.UNKNOWN -> view.setTextColor(ResourcesCompat.getColor(view.resources, otherRes, null))
        PurchaseStatus.PURCHASE_COMPLETE,
        PurchaseStatus.PURCHASE_COMPLETE_BEFORE,
        PurchaseStatus.PURCHASE_AVAILABLE -> view.setTextColor(ResourcesCompat.getColor(view.resources, availableColor, null))
        else -> return
    }
}
