/*
 * Pairs login modes with string values; fromValue returns DEFAULT for any string no mode matches.
 */
package walkthrough

enum class LoginMode(val value: String) {
  DEFAULT("A"),
  SIGNUP("B"),
  ;

  companion object {
    fun fromValue(value: String): LoginMode {
      return values().find { it.value == value } ?: DEFAULT
    }
  }
}
