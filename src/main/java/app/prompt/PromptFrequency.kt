/*
 * Prompt frequency options, which Moshi serializes under one-letter JSON names.
 */
package app.prompt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class PromptFrequency {
    @Json(name = "N") NEVER,

    @Json(name = "O") TODAY,

    @Json(name = "B") NONE,
}
