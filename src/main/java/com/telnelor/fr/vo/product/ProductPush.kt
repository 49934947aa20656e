/*
 * Push title and vertical thumbnail path, each an empty string when the JSON omits it.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPush (
    @Json(name = "title")
    val title: String = "",

    @Json(name = "thumb_v_path")
    val verticalThumbnailPath: String = ""
)
