/*
 * Forwards a no-argument callback to the view model's gift-ticket-history navigation handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ClickGoToGiftTicketHistoryReference(private val viewModel: BookshelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.clickGoToGiftTicketHistoryEvent()
}
