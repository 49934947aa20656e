/*
 * Lowercases the whole string, then uppercases its first character, so "hELLO" becomes "Hello".
 */
package app.common.utils

fun String.capitalizeFirstLetter(): String {
    return this.lowercase().replaceFirstChar { it.uppercase() }
}
