/*
 * Pairs each kind of sent email with three string resource ids: its sent message, its description
 * and its time description.
 */
package app.account.keys

import app.res.StringRes

enum class EmailMessageType(
    val sentMessageResId: Int,
    val descriptionTextResId: Int,
    val timeDescriptionTextResId: Int
) {
    /**
     * UNKNOWN holds zero for all three ids, so it points at no text of its own.
     */
    UNKNOWN(0, 0, 0),
    FORGOT_PASSWORD(
        StringRes.forgot_password_sent_message,
        StringRes.forgot_password_description,
        StringRes.forgot_password_time_description
    ),
    REGISTER_EMAIL(
        StringRes.register_email_sent_message,
        StringRes.register_email_description,
        StringRes.register_email_time_description
    ),
    CHANGE_EMAIL(
        StringRes.change_email_sent_message,
        StringRes.change_email_description,
        StringRes.change_email_time_description
    ),
}
