/*
 * Shows toasts whose view is a Compose GelatinToast, and the bookmark, gift and push-alarm helpers
 * each pick a string, icon and tint and pass them to showToast. The context must be both a
 * LifecycleOwner and a SavedStateRegistryOwner, such as an activity, because the ComposeView needs
 * both set on it before its content is composed; any other context makes the casts throw
 * ClassCastException.
 */
package app.common.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.ColorLong
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.gelatin.components.GelatinToast
import app.res.R
import app.ui.theme.GelatinElevation
import app.ui.theme.GelatinPalette
import app.ui.theme.GelatinSpacing
import androidx.compose.ui.graphics.Color

object ToastHelper {
    fun showToast(
        context: Context,
        text: String,
        iconResource: Int? = null,
        @ColorLong tint: Long = Color.White.value.toLong(),
        contentDescription: String = "",
        toastDuration: Int = Toast.LENGTH_SHORT,
        isBottomBarVisible: Boolean = false
    ) {
        val horizontalPadding =
            context.resources.getDimensionPixelOffset(R.dimen.gelatin_spacing_o)
        if (isBottomBarVisible) {
            context.resources.getDimensionPixelOffset(R.dimen.gelatin_spacing_d)
        }

        val toast = Toast(context)
        val toastView = ComposeView(context).apply {
            setViewTreeLifecycleOwner(context as LifecycleOwner)
            setViewTreeSavedStateRegistryOwner(context as SavedStateRegistryOwner)
            setContent {
                // The tint arrives as the raw Long of a Color's packed value, so it is turned back
                // into a ULong to rebuild the same Color.
                GelatinToast(text, iconResource, Color(tint.toULong()), contentDescription, isBottomBarVisible)
            }
        }
        toast.view = toastView
        toast.duration = toastDuration
        toast.setMargin(0f, 0f)
        // Gravity BOTTOM with zero offsets and margins places the toast at the bottom edge, and
        // GelatinToast gets isBottomBarVisible to account for the bottom bar.
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.show()
    }

    fun showBookmarkToast(
        context: Context,
        isBookmarked: Boolean,
        isBottomBarVisible: Boolean = false
    ) {
        // Adding a bookmark shows the add message with the error palette tint, and removing one
        // shows the delete message tinted whiteDim.
        val (text, iconResource, tint) = if (isBookmarked) {
            Triple(
                context.getString(R.string.bookmark_add_message),
                GelatinSpacing.spaceF,
                GelatinPalette.error.color.value.toLong()
            )
        } else {
            Triple(
                context.getString(R.string.bookmark_delete_message),
                GelatinSpacing.spaceG,
                GelatinPalette.whiteDim.color.value.toLong()
            )
        }
        // Duration and content description keep their defaults, which are a short toast and an
        // empty description.
        showToast(
            context = context,
            text = text,
            iconResource = iconResource,
            tint = tint,
            isBottomBarVisible = isBottomBarVisible
        )
    }

    fun showGiftToast(
        context: Context,
        receivedGiftTicketAmount: Int,
        isBottomBarVisible: Boolean = false
    ) {
        // The ticket amount fills the string's format argument, and the icon is always tinted
        // white.
        val text = context.getString(R.string.episode_chapter_popup_dialog_message, receivedGiftTicketAmount)
        showToast(
            context = context,
            text = text,
            iconResource = GelatinElevation.elevationB,
            tint = Color.White.value.toLong(),
            isBottomBarVisible = isBottomBarVisible
        )
    }

    fun showPushAlarmToast(
        context: Context,
        isOn: Boolean,
        isBottomBarVisible: Boolean
    ) {
        // These are vals assigned once in each branch, so the compiler checks that every path sets
        // all three.
        val text: String
        val iconResource: Int
        val tint: Long

        // Both states use the whiteDim tint and differ only in message and icon.
        if (isOn) {
            text = context.getString(R.string.wuf_push_alarm_on)
            iconResource = GelatinSpacing.spaceB
            tint = GelatinPalette.whiteDim.color.value.toLong()
        } else {
            text = context.getString(R.string.wuf_push_alarm_off)
            iconResource = GelatinSpacing.spaceA
            tint = GelatinPalette.whiteDim.color.value.toLong()
        }

        showToast(
            context = context,
            text = text,
            iconResource = iconResource,
            tint = tint,
            isBottomBarVisible = isBottomBarVisible
        )
    }
}
