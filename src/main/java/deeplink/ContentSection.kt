/*
 * Maps each content section and sort order to its path string.
 */
package deeplink

enum class ContentSection(val path: String) {
  TAG("tag"),
  AUTHOR("author"),
  PARTNER("partner"),
  ;

  enum class SortOrder(val path: String) {
    VIEW_COUNT("K"),
    NEW_UPDATE("N"),
  }
}
