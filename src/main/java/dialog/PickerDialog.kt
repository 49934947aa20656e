/*
 * Shows a single-choice list in an AlertDialog. Builder collects the title, the button texts, the
 * confirm listener and the ItemProvider, and build creates the dialog object. showWithSelection
 * reads the labels from the provider and reports each tap to the provider. Confirm passes the item
 * last selected, or null, to the listener.
 */
package dialog

import android.app.AlertDialog
import android.content.Context

/**
 * A dialog picking one value from a list (title, list, confirm and cancel buttons). The list's
 * items come from an ItemProvider; confirm hands the selected value to the listener.
 */
class PickerDialog<T> private constructor(private val builder: Builder<T>) {

    interface OnConfirmListener<T> {
        fun onConfirm(value: T?)
    }

    interface ItemProvider<T> {
        fun getItemCount(): Int
        fun getItemText(position: Int): String
        fun getItem(position: Int): T
        fun onItemSelected(position: Int, value: T?)
    }

    /**
     * The fields are internal, so PickerDialog reads them straight from the builder it keeps.
     * Setters return the builder so calls can be chained.
     */
    class Builder<T>(private val context: Context) {
        internal var title = ""
        internal var confirmText = ""
        internal var cancelText = ""
        internal var confirmListener: OnConfirmListener<T>? = null
        internal var provider: ItemProvider<T>? = null

        fun setTitle(text: String) = apply { title = text }
        fun setConfirmButtonText(text: String) = apply { confirmText = text }
        fun setCancelButtonText(text: String) = apply { cancelText = text }
        fun setOnConfirmListener(listener: OnConfirmListener<T>) = apply { confirmListener = listener }
        fun setAdapter(itemProvider: ItemProvider<T>) = apply { provider = itemProvider }
        /**
         * Sets context after construction, because the constructor takes only the builder. Before
         * this, the lateinit context is unset.
         */
        fun build(): PickerDialog<T> = PickerDialog(this).also { it.context = context }
    }

    private lateinit var context: Context
    var dialog: AlertDialog? = null
        private set

    /** Shows the list with the item at index selected; -1 selects nothing. */
    fun showWithSelection(index: Int) {
        // Without a provider, nothing is shown and dialog keeps its previous value.
        val provider = builder.provider ?: return
        // A local var captured by both click lambdas, so confirm sees the last item tapped. It
        // starts at index, so -1 with no tap confirms null.
        var selected = index
        // The labels are read from the provider once per call, so changes in the provider show
        // only on the next call.
        val labels = Array(provider.getItemCount()) { provider.getItemText(it) }
        dialog = AlertDialog.Builder(context)
            .setTitle(builder.title)
            .setSingleChoiceItems(labels, index) { _, which ->
                selected = which
                // Each tap also fetches the item and reports it to the provider before any
                // confirm.
                provider.onItemSelected(which, provider.getItem(which))
            }
            .setPositiveButton(builder.confirmText) { _, _ ->
                builder.confirmListener?.onConfirm(if (selected >= 0) provider.getItem(selected) else null)
            }
            .setNegativeButton(builder.cancelText, null)
            .show()
    }
}
