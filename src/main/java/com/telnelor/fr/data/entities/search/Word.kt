/*
 * Deserializable item exposed as a HighlightableItem: text copies word, and isHighlighted holds
 * only when is_color is exactly the uppercase "Y".
 */
package com.telnelor.fr.data.entities.search

import app.ui.HighlightableItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Word(
  val id : Int = 0,
  val word : String = "",
  val scheme: String = "",
  @Json(name = "is_color")
  val highlight : String = "",
  val title : String = ""
) : HighlightableItem {
  override val text: String = word
  override val isHighlighted: Boolean = "Y" == highlight
}
