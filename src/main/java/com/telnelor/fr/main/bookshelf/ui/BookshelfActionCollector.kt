/*
 * Saves a scroll index for each bookshelf tab. Each emitted value goes to the preference slot
 * picked by the tab index fixed at construction.
 */
package com.telnelor.fr.main.bookshelf.ui

import com.telnelor.fr.main.bookshelf.BookshelfTab
import analytics.UserPreferences
import kotlinx.coroutines.flow.FlowCollector

internal class BookshelfActionCollector(
    private val selectedTabIndex: Int,
) : FlowCollector<Int> {
    override suspend fun emit(
        // scroll position saving
        value: Int,
    ) {
        // A tab index that matches none of the five tabs drops the value, since the when has no
        // else branch.
        when (selectedTabIndex) {
            BookshelfTab.HISTORY.index -> UserPreferences.getInstance().setBookshelfHistoryScrollIndex(value)
            BookshelfTab.WAIT_UNTIL_FREE.index -> UserPreferences.getInstance().setBookshelfWufScrollIndex(value)
            BookshelfTab.UPDATE.index -> UserPreferences.getInstance().setBookshelfUpdateScrollIndex(value)
            BookshelfTab.BOOKMARK.index -> UserPreferences.getInstance().setBookshelfBookmarkScrollIndex(value)
            BookshelfTab.PURCHASE.index -> UserPreferences.getInstance().setBookshelfPurchaseScrollIndex(value)
        }
    }
}
