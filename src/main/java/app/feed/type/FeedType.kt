/*
 * Maps string labels to feed types; fromLabel returns UNKNOWN whenever no entry's label matches
 * the given value.
 */
package app.feed.type

enum class FeedType(val label: String, private val code: Int) {
  UNKNOWN("", 0),
  ALL("A", 1),
  NEWS("N", 2),
  PRESENT("P", 3);

  companion object {
    fun fromLabel(value: String): FeedType {
      return values().firstOrNull { it.label == value } ?: UNKNOWN
    }
  }
}
