/*
 * Accepts non-empty text of at most maxLength characters.
 */
package app.ui

class MaxLengthValidator(private val maxLength: Int) : TextValidator {
    override fun isValid(text: String): Boolean {
        return text.isNotEmpty() && text.length <= maxLength
    }
}
