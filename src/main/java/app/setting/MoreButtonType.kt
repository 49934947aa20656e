/*
 * Choices for Setting.moreButtonType; NONE is that field's default.
 */
package app.setting

enum class MoreButtonType {
    ARROW, CHECKBOX, SWITCH, EDITTEXT, NONE
}
