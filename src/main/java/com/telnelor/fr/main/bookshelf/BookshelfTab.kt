/*
 * Pairs bookshelf tabs with fixed indexes; indexOfTabName looks up a tab by its exact constant
 * name.
 */
package com.telnelor.fr.main.bookshelf

enum class BookshelfTab(val index: Int) {
    HISTORY(0),
    WAIT_UNTIL_FREE(1),
    UPDATE(2),
    BOOKMARK(3),
    PURCHASE(4);

    companion object {

        fun indexOfTabName(tabName: String): Int {
            values().forEach {
                if (it.name == tabName) {
                    return it.index
                }
            }
            // An unknown or differently cased name, such as "history", returns 0.
            return HISTORY.index
        }

    }
}
