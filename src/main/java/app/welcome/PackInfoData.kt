/*
 * Bundles the lists of pack products, action buttons and hints into one value.
 */
package app.welcome

data class PackInfoData(
    val packList: List<PackProduct>,
    val actionButtonList: List<ActionButton>,
    val hintList: List<Hint>,
)
