/*
 * Pairs a domain pack item with its card preset, deadline flag and a callback taking the item and
 * an Int.
 */
package app.welcome

import com.telnelor.fr.pack.domain.PackItem

data class PackProduct(
    val packItem: PackItem,
    val packUiPreset: PackItemUi,
    val showDeadline: Boolean,
    val action: (PackItem, Int) -> Unit,
)
