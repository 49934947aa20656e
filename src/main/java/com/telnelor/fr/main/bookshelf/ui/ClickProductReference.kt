/*
 * Wraps the view model's product click handler as a function value that passes the clicked product
 * through unchanged.
 */
package com.telnelor.fr.main.bookshelf.ui

import app.bookshelf2.MyProductAndBookshelfProduct

private class ClickProductReference(private val viewModel: BookshelfViewModel) : (MyProductAndBookshelfProduct) -> Unit {
    override fun invoke(product: MyProductAndBookshelfProduct) = viewModel.clickProductEvent(product)
}
