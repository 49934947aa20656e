package app.sale.model

/**
 * 구매 경로
 * 1. 회차 구매
 * 2. 특별할인
 * 3. 단체 구매
 */

enum class PurchaseType(val value: String) {
    /**
     * Each value is the snake_case form of its constant name.
     */
    UNKNOWN("unknown"),
    READ_PRODUCT("read_product"),
    SPECIAL_OFFER("special_offer"),
    GROUP_BUY("group_buy");
}
