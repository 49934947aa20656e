/*
 * Checks FormValidator's chained rules on their own: each validator is built on one input string,
 * given an e-mail, length or other-field rule, and judged by the boolean that validate() returns.
 */
package app.ui

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sign-up form's rules, as BaseAccountEmailActivity chains them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // until AppGlobalApplication is in the build
class FormValidatorTest {
    @Test
    fun emailAndLengthRulesCallBackOnlyOnFailure() {
        // Counts the callbacks of the three validators below that register onSuccess; the total is
        // checked once, at the end.
        var calls = 0
        assertTrue(FormValidator("reader@example.com").addEmailRule().onSuccess { calls++ }.validate())
        assertFalse(FormValidator("").addEmailRule().onSuccess { calls++ }.validate())
        assertTrue(FormValidator("12345678").addLengthRule().validate())
        // Seven characters fails where eight passed above, so the length rule's lower bound is
        // eight; seventeen characters, on the next line, is over its upper bound.
        assertFalse(FormValidator("1234567").addLengthRule().onSuccess { calls++ }.validate())
        assertFalse(FormValidator("12345678901234567").addLengthRule().validate())
        assertEquals(2, calls)
    }

    @Test
    fun passwordConfirmationReadsTheOtherField() {
        val password = EditText(ApplicationProvider.getApplicationContext())
        password.setText("secret-pass")
        assertTrue(FormValidator("secret-pass").validateEditText(password).validate())
        // Only the first letter's case differs from the other field's text, so the confirmation
        // rule compares case-sensitively.
        assertFalse(FormValidator("Secret-pass").validateEditText(password).validate())
    }
}
