/*
 * Lists title content kinds: UNSPECIFIED, ICON or TEXT.
 */
package app.gelatin.components

enum class TitleContentType {
    UNSPECIFIED,
    ICON,
    TEXT
}
