/*
 * Kinds of message, which Moshi reads by their constant names.
 */
package app.prompt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class MessageKind {
    CAMPAIGN,
    UPDATE,
}
