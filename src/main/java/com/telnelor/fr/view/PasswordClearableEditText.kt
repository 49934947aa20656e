package com.telnelor.fr.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * A ClearableEditText for passwords: the text is masked (text password input type).
 */
class PasswordClearableEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ClearableEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    /**
     * Runs [action] with the text after every change; returns the registered watcher.
     */
    fun addTextWatcher(action: (Editable) -> Unit): TextWatcher {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                action(editable)
            }
        }
        addTextChangedListener(watcher)
        return watcher
    }
}
