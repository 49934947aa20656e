/*
 * Accepts non-empty text of at least minLength characters.
 */
package app.ui

class MinLengthValidator(private val minLength: Int) : TextValidator {
    override fun isValid(text: String): Boolean {
        return text.isNotEmpty() && text.length >= minLength
    }
}
