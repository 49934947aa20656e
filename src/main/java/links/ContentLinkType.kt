package links

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Kind of a product's content link ("type" of an entry in the product's "links"). Callers only
 * branch on UNKNOWN, the value of a link whose type is absent.
 */
@JsonClass(generateAdapter = false)
enum class ContentLinkType {
    @Json(name = "")
    UNKNOWN,
}
