/*
 * Holds the decoded popup list, which is empty when the JSON omits it.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PopupList(
  val popups: List<PopupUpdateInfo> = emptyList()
)
