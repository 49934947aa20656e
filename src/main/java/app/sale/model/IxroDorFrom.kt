/*
 * Enum of four constants, each paired with a lowercase string value.
 */
package app.sale.model

enum class IxroDorFrom(val value : String) {
    PRODUCT_HOME("home"),
    EPISODE_LIST("list"),
    VIEWER("viewer"),
    BULK_BUY("group_buy"),
}
