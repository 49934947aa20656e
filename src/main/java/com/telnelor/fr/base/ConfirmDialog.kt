/*
 * Holds the text, button labels, flags, callbacks and optional custom view that describe a
 * confirmation dialog; it has no display logic.
 */
package com.telnelor.fr.base

import android.content.DialogInterface
import android.view.View

/**
 * Callers must supply message, all three labels and positiveButtonRunnable, though
 * neutralButtonLabel and positiveButtonRunnable may be null.
 */
data class ConfirmDialog(
    val title: String? = null,
    val message: String,
    val positiveButtonLabel: String,
    val negativeButtonLabel: String,
    val neutralButtonLabel: String?,
    val isCenter: Boolean = false,
    val disableCanceledOnTouchOutside: Boolean = false,
    val positiveButtonRunnable: Runnable?,
    val negativeButtonRunnable: Runnable? = null,
    val onCancel: DialogInterface.OnCancelListener? = null,
    val view: View? = null,
)
