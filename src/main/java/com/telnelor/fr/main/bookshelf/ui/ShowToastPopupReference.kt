/*
 * Forwards a Boolean callback to the view model's toast popup visibility setter.
 */
package com.telnelor.fr.main.bookshelf.ui

private class ShowToastPopupReference(private val viewModel: BookshelfViewModel) : (Boolean) -> Unit {
    override fun invoke(isShow: Boolean) = viewModel.setIsShowToastPopup(isShow)
}
