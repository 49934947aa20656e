/*
 * Delegates to addTextWatcher and returns its TextWatcher so callers can keep a reference.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import com.telnelor.fr.view.PasswordClearableEditText

fun PasswordClearableEditText.addActionTextWatcher(action: (Editable) -> Unit): TextWatcher =
        addTextWatcher(action)
