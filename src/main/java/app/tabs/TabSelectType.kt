/*
 * Why a tab was selected; only NONE triggers click analytics.
 */
package app.tabs

enum class TabSelectType {
    RESTORE,
    ON_RESUME,
    SCHEME,
    NONE
}
