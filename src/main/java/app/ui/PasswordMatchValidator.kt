/*
 * Accepts text only when it equals the stored password exactly, case included.
 */
package app.ui

class PasswordMatchValidator(private val password: String) : TextValidator {
    override fun isValid(text: String)= text == password
}
