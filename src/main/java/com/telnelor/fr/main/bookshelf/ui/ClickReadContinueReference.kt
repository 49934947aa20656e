/*
 * Wraps the view model's continue-reading handler as a function value that takes a product and
 * passes it through unchanged.
 */
package com.telnelor.fr.main.bookshelf.ui

import app.bookshelf2.MyProductAndBookshelfProduct

private class ClickReadContinueReference(private val viewModel: BookshelfViewModel) : (MyProductAndBookshelfProduct) -> Unit {
    override fun invoke(product: MyProductAndBookshelfProduct) = viewModel.clickReadContinueEvent(product)
}
