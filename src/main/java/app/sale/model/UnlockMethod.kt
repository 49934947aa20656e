/*
 * Lists five unlock methods, including NONE, as plain enum constants.
 */
package app.sale.model

enum class UnlockMethod {
    WAIT_UNTIL_FREE,
    TIME_TICKET,
    GIFT_TICKET,
    COIN,
    NONE
}
