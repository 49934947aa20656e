/*
 * Accepts non-empty text containing an @ character; no other format check is made.
 */
package app.ui

class NonBlankEmailValidator : TextValidator {
    override fun isValid(text: String): Boolean {
        return text.isNotEmpty() && text.contains("@")
    }
}
