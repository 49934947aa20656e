/*
 * Forwards a tab index callback to the view model's editor checkbox click handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ClickEditorCheckboxReference(private val viewModel: BookshelfViewModel) : (Int) -> Unit {
    override fun invoke(tabIndex: Int) = viewModel.clickEditorCheckboxEvent(tabIndex)
}
