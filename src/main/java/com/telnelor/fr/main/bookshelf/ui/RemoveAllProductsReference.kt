/*
 * Forwards an integer page type to the view model's remove-all-products handler.
 */
package com.telnelor.fr.main.bookshelf.ui

private class RemoveAllProductsReference(private val viewModel: BookshelfViewModel) : (Int) -> Unit {
    override fun invoke(pageType: Int) = viewModel.removeAllProductsEvent(pageType)
}
