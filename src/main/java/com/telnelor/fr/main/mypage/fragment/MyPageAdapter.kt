/*
 * RecyclerView adapter that builds the my-page list from a fixed list of ItemData. getItemViewType
 * passes each item's type code to onCreateViewHolder, which converts it back with
 * ListItemType.fromCode and inflates the matching holder. onBindViewHolder then feeds each holder
 * the data it needs: the purchase holder gets status, the tile and banner holders get their item,
 * and spacers and dividers get nothing. status and myPageBadgeInfo are public vars that the bind
 * step reads each time it runs.
 */
package com.telnelor.fr.main.mypage.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import binding.BannerItemBinding
import app.binding.LinearItemBinding
import app.binding.LinearRootBinding
import app.binding.WeeklyMissionBinding
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import mypage.MyPageBadgeInfo
import result.ResultCode

class MyPageAdapter (
    private val myPageItems: List<ItemData> = listOf(),
    private val onBuyCoinClickListener: OnBuyCoinClickListener,
    var myPageBadgeInfo: MyPageBadgeInfo = MyPageBadgeInfo()
) : RecyclerView.Adapter<MyPageViewHolder>() {

    /**
     * Read only by BuyCoinViewHolder when it binds; it stays ERROR until a caller assigns another
     * value.
     */
    var status: ResultCode = ResultCode.ERROR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPageViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        // viewType is the code produced by getItemViewType, so every item type in myPageItems
        // needs a branch here or creation throws.
        return when (ListItemType.fromCode(viewType)) {
            ListItemType.COMM_HEADER -> {
                val binding = WeeklyMissionBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                MyPageViewHolder.BuyCoinViewHolder(binding, onBuyCoinClickListener)
            }
            ListItemType.COMM_LIST_ITEM_HEADER_DIVIDER -> {
                val binding = LinearRootBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                MyPageViewHolder.SpacerViewHolder(binding)
            }
            ListItemType.COMM_LIST_ITEM_DIVIDER -> {
                val linearLayoutBinding = LinearItemBinding.inflate(layoutInflater, parent, false)

                MyPageViewHolder.DividerViewHolder(linearLayoutBinding)
            }
            ListItemType.COMM_LIST_ITEM_FOR_TILE -> {
                // Tiles use a bare ComposeView with no inflated layout.
                val composeView = ComposeView(parent.context)
                MyPageViewHolder.MenuIconViewHolder(composeView)
            }
            ListItemType.COMM_LIST_ITEM_BANNER -> {
                val bannerBinding = BannerItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )

                MyPageViewHolder.BannerViewHolder(bannerBinding)
            }
            else -> throw IllegalStateException("Unknown item type $viewType ${ListItemType.fromCode(viewType)}")
        }
    }


    override fun onBindViewHolder(holder: MyPageViewHolder, position: Int) {
        // Holders are chosen by runtime class. Spacer and divider holders fall to the empty branch
        // because they show no item data.
        when (holder) {
            is MyPageViewHolder.BuyCoinViewHolder -> {
                holder.bind(status)
            }
            is MyPageViewHolder.MenuIconViewHolder -> {
                // Builds a new MyPageBadgeInfo from the four current fields of myPageBadgeInfo, so
                // a reassigned value takes effect on the next bind.
                holder.bind(myPageItems[position],
                    MyPageBadgeInfo(
                        myPageBadgeInfo.noticeLastUpdatedAt,
                        myPageBadgeInfo.campaignLastUpdatedAt,
                        myPageBadgeInfo.messageLastUpdatedAt,
                        myPageBadgeInfo.presentList
                    )
                )
            }
            is MyPageViewHolder.BannerViewHolder -> {
                holder.bind(myPageItems[position])
            }
            else -> {}
        }
    }

    override fun getItemCount(): Int = myPageItems.size

    /**
     * Must agree with the code that onCreateViewHolder decodes; position indexes the same list
     * that getItemCount measures.
     */
    override fun getItemViewType(position: Int): Int = myPageItems[position].itemType.code

    interface OnBuyCoinClickListener {
        fun onClick()
    }
}
