/*
 * Returns the list's first visible item index, read fresh from the LazyListState on each call.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.lazy.LazyListState

internal class ProductItemContent(
    private val listState: LazyListState,
) : Function0<Int> {
    override fun invoke(): Int {
        return listState.firstVisibleItemIndex
    }
}
