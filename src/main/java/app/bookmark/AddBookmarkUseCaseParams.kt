/*
 * Input for AddBookmarkUseCase: the product id and the force flag passed to addBookmark.
 */
package app.bookmark

data class AddBookmarkUseCaseParams(
    val productId: Long,
    val isForce: Boolean
)
