/*
 * Supplies one BingoCardFragment per model entry to a ViewPager. The model list fixes both the
 * page count and the page order. When the pager needs a page, getItem builds its fragment and
 * stores it back in that page's model, so other code can reach the live fragment.
 */
package com.telnelor.fr.bingo

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.telnelor.fr.bingo.fragment.BingoCardFragment
import com.telnelor.fr.data.entities.bingo.Bingo

class BingoMainViewPagerAdapter(
    fm: FragmentManager,
    private var bingoMainViewPagerModelList: List<BingoMainViewPagerModel>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return bingoMainViewPagerModelList.size
    }

    /**
     * Each time the pager recreates a page, the model's fragment reference is overwritten. The
     * fragment also receives its position and the total count.
     */
    override fun getItem(position: Int): BingoCardFragment {
        val bingoCardId: Long = bingoMainViewPagerModelList[position].bingoCardId
        val bingo = bingoMainViewPagerModelList[position].bingo
        val create = BingoCardFragment.create(bingoCardId, bingo, position, count)
        bingoMainViewPagerModelList[position].fragment = create
        return create
    }

    /**
     * BingoCardIdからViewPagerAdapterのインデックスを取得
     * @param bingoCardId bingoCardID
     * @return ViewPagerAdapterのインデックス
     */
    fun indexOfBingoCard(bingoCardId: Long): Int {
        // Returns the last matching index. It returns 0 when nothing matches, so an unknown id
        // looks the same as a match on the first page.
        var result = 0
        bingoMainViewPagerModelList.forEachIndexed { index, bingoMainViewPagerModel ->
            if (bingoMainViewPagerModel.bingoCardId == bingoCardId) {
                result = index
            }
        }
        return result
    }

    /**
     * bingo and fragment are mutable so they can be filled in after the entry is created.
     */
    data class BingoMainViewPagerModel(
        val bingoCardId: Long,
        var bingo: Bingo? = null,
        var fragment: BingoCardFragment? = null
    )
}
