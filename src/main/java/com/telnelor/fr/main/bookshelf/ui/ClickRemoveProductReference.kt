/*
 * Forwards a no-argument callback to the view model's remove-product click handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ClickRemoveProductReference(private val viewModel: BookshelfViewModel) : () -> Unit {
    override fun invoke() = viewModel.clickRemoveProductEvent()
}
