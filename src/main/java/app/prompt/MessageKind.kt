package app.prompt

import app.util.JsonClass

@JsonClass(generateAdapter = false)
internal enum class MessageKind {
    CAMPAIGN,
    UPDATE,
}
