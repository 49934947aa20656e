/*
 * Places a CymeTor bottom sheet can be opened from, each with a snake_case value.
 */
package app.caltedex

enum class CymeTorSource(val value: String) {
  APP_START("app_start"),
  GIFT_MESSAGE_BAR("gift_message_bar"),
}
