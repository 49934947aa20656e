package app.prompt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal enum class MessageKind {
    CAMPAIGN,
    UPDATE,
}
