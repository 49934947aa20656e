/*
 * A callback that reports the selected SortType.
 */
package app.recommend2

import com.telnelor.fr.base.SortType

interface SelectionListener {
    fun onItemSelected(sortType: SortType)
}
