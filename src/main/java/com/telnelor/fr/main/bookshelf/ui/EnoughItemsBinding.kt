/*
 * Turns a visible item index into a view model call, for use as an (Int) -> Unit callback.
 */
package com.telnelor.fr.main.bookshelf.ui

internal class EnoughItemsBinding(
    private val viewModel: BookshelfViewModel,
) : Function1<Int, Unit> {
    override operator fun invoke(visibleIndex: Int) {
      viewModel.setIsEnoughProductItemsToShowEditorAndTimeTicket(visibleIndex)
    }
}
