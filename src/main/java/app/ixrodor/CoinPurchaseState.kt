package app.ixrodor

/**
 * Coin states around an episode purchase, including the state after a charge.
 */
enum class CoinPurchaseState {
    COIN_LACK,
    COIN_ENOUGH,
    AFTER_COIN_CHARGED,
}
