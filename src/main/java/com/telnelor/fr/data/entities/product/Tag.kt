package com.telnelor.fr.data.entities.product

import com.squareup.moshi.JsonClass
import app.ui.HighlightableItem

/**
 * Moshi's generated adapter builds this from JSON, and the constructor defaults supply values for
 * any missing field.
 */
@JsonClass(generateAdapter = true)
data class Tag (
    val id: Int = 0,
    val name: String = "",
    val scheme: String? = null
) : HighlightableItem {
    override val text: String
        get() = displayName

    override val isHighlighted: Boolean
        get() = selected

    // Display state, kept outside equals/hashCode/toString
    private val displayName = name
    /**
     * Because this is declared in the body, copy() creates a new instance with it reset to false.
     */
    private var selected = false
}
