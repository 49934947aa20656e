/*
 * Sealed set of bookmark-overflow outcomes, where only BookmarkOverflow carries a product id.
 */
package app.bookshelf4

sealed class BookmarkOverflowAction {
  object Dismissed : BookmarkOverflowAction()

  object Confirmed : BookmarkOverflowAction()

  data class BookmarkOverflow(val productId: Long) : BookmarkOverflowAction()
}
