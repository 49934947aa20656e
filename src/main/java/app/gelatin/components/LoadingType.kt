/*
 * Lists loading modes: UNSPECIFIED or PROGRESSBAR.
 */
package app.gelatin.components

enum class LoadingType {
    UNSPECIFIED,
    PROGRESSBAR,
}
