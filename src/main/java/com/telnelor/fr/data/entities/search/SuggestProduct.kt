/*
 * Maps the JSON key desc to description while the other keys match the property names; each
 * property defaults to "" or an empty list when its key is absent.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestProduct(
  @Json(name = "title")
  var title : String = "",
  @Json(name = "desc")
  val description : String = "",
  @Json(name = "scheme")
  val scheme : String = "",
  @Json(name = "highlights")
  val highlights : List<Highlight> = emptyList()
){

}
