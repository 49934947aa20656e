/*
 * Gives each shop entry source its lowercase string value.
 */
package app.gift.popup

enum class ShopEntrySource(val value: String) {
    UNKNOWN("unknown"),
    PUSH("push"),
    COIN_SHOP("coin_shop"),
    COIN_CHARGE_POPUP("coin_charge_popup")
}
