/*
 * Wraps the view model's repository refresh as a no-argument callback.
 */
package com.telnelor.fr.main.bookshelf.ui

internal class RefreshBinding(
    private val viewModel: BookshelfViewModel,
) : Function0<Unit> {
    override operator fun invoke() {
      viewModel.refreshRepository()
    }
}
