/*
 * Forwards a no-argument callback to the view model's history navigation handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ClickGoToHistoryReference(private val viewModel: BookshelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.clickGoToHistoryEvent()
}
