/*
 * Forwards a no-argument callback to the view model's close-time-ticket-history click handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ClickCloseTimeTicketHistoryReference(private val viewModel: BookshelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.clickCloseTimeTicketHistoryClickEvent()
}
