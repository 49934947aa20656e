/*
 * Stores the JSON keys word, p_products and a_highlights under different property names; every
 * property defaults to empty when its key is absent.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestCommon(
  @Json(name = "word")
  val keyword : String = "",
  @Json(name = "p_products")
  var pProducts : List<SuggestProduct> = emptyList(),
  @Json(name = "a_highlights")
  val aProducts: List<SuggestAuthor> = emptyList()
){

}
