/*
 * Bundles a bulk-buy selection outcome with the selected episode count and limit.
 */
package app.product

data class BulkBuyItemSelectResult(
    val type: BulkBuyItemSelectStatus,
    val numberOfSelectedEpisodes: Int,
    val limit: Int
)
