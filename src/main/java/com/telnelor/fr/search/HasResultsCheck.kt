/*
 * Reports true when the search data holds at least one title product or author product.
 */
package com.telnelor.fr.search

import com.telnelor.fr.data.entities.search.SearchCommon

internal class HasResultsCheck(
    private val common: SearchCommon
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return common.titleProducts.isNotEmpty() || common.authorProducts.isNotEmpty()
    }
}
