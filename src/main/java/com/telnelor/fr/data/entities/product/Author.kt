/*
 * Holds an author's id and name and shows them as a highlightable item whose text is the name.
 */
package com.telnelor.fr.data.entities.product

import app.ui.HighlightableItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Author(
    val id: Long = 0,
    val name: String = ""
) : HighlightableItem {
    private var selected = false

    override val text get() = name
    override val isHighlighted get() = selected
}
