/*
 * Outcomes of a bulk-buy selection: success, or which limit was exceeded.
 */
package app.product

enum class BulkBuyItemSelectStatus {
    SUCCESS,
    SELECT_COUNT_LIMIT_EXCEEDED,
    ONE_TIME_PURCHASE_COIN_LIMIT_EXCEEDED,
    USER_COIN_LIMIT_EXCEEDED
}
