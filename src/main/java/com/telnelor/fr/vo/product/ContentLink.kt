/*
 * Describes a content link by type, scheme and text; a missing type becomes UNKNOWN and missing
 * strings become empty.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import links.ContentLinkType

@JsonClass(generateAdapter = true)
data class ContentLink (
    @Json(name = "type") val type: ContentLinkType = ContentLinkType.UNKNOWN,
    @Json(name = "scheme") val scheme: String = "",
    @Json(name = "text") val text: String = ""
)
