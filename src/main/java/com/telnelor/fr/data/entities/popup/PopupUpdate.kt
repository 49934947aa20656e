package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.prompt.MessageKind
import app.prompt.PromptFrequency

/**
 * version has no default, so it is required. type defaults to UPDATE, which PopupAdapter relies on
 * when casting.
 */
@JsonClass(generateAdapter = true)
data class PopupUpdate(
  override val id: Long,
  override val type: MessageKind = MessageKind.UPDATE,
  override val title: String = "",
  @Json(name = "file_name")
  override val imagePath: String = "",
  @Json(name = "close_type")
  override var closeType: PromptFrequency = PromptFrequency.NEVER,
  @Json(name = "scheme")
  override val scheme: String = "",
  val version: Version
) : PopupUpdateInfo {
  /** The popup image URL: PopupManager loads it into the popup image; null when there is no image. */
  override val description: String?
    get() = PopupUpdateInfo.PopupUpdateHelper.resolveImageUrl(this)
}
