/*
 * Forwards a selected recommendation to the view model's click event, exposed as a
 * (BookshelfRecommend) -> Unit callback.
 */
package com.telnelor.fr.main.bookshelf.ui

import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend

internal class RecommendClickBinding(
    private val viewModel: BookshelfViewModel,
) : Function1<BookshelfRecommend, Unit> {
    override operator fun invoke(selectedRecommendItem: BookshelfRecommend) {
      viewModel.clickRecommendProductEvent(selectedRecommendItem)
    }
}
