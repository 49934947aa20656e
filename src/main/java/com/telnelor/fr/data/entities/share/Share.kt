/*
 * Immutable pair of a product kind and a numeric id, serialized through Moshi.
 */
package com.telnelor.fr.data.entities.share

import com.squareup.moshi.JsonClass
import app.home.model.ProductKind

@JsonClass(generateAdapter = true)
data class Share(val shareType: ProductKind, val id: Long)
