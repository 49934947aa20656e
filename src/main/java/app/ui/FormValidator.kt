/*
 * Collects TextValidator rules through chained builder calls and checks the text given at
 * construction against them in validate. Validation stops at the first rule that fails, invokes
 * the stored callback for that outcome and returns the result.
 */
package app.ui

import android.widget.EditText

class FormValidator(private val text: String) {
    private var validators = ArrayList<TextValidator>()
    private var currentText: String = text
    private var isValid: Boolean = true

    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null

    fun validateEditText(passwordView: EditText) = addPasswordRule(passwordView.text.toString())

    fun addPasswordRule(password: String) = apply { validators.add(PasswordMatchValidator(password)) }

    fun addEmailRule() = apply { validators.add(NonBlankEmailValidator()) }

    fun addLengthRule() = apply {
        // Together the two rules accept 8 to 16 characters: a 7-character text fails the first
        // rule, a 17-character one the second.
        validators.add(MinLengthValidator(8))
        validators.add(MaxLengthValidator(16))
    }

    fun onSuccess(callback: () -> Unit) = apply { failureCallback = callback }

    fun validate(): Boolean {
        // Rules run in the order they were added, and the loop ends at the first failure, so later
        // rules are not checked.
        for (validator in validators) {
            if (!validator.isValid(currentText)) {
                isValid = false
                break
            }
        }

        if (isValid) {
            successCallback?.invoke()
        } else {
            failureCallback?.invoke()
        }

        return isValid
    }
}
