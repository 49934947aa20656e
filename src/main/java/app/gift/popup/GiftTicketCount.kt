/*
 * Number of ticket slots; each ordinal, 0 to 2, indexes a slot.
 */
package app.gift.popup

enum class GiftTicketCount {
    ONE,
    TWO,
    THREE
}
