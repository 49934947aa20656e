/*
 * Shows genres as tappable tiles, each with an icon and a title; a tap opens a product search by
 * that genre's id. onCreateViewHolder gives COMM_LIST_ITEM rows a GenreViewHolder, and
 * onBindViewHolder routes those rows to bindGenre while leaving any other row type to the base
 * ItemAdapter. Each ItemData must carry its Genre in tag, because bindGenre casts the tag back to
 * Genre. The base class supplies the items and the layout for each type.
 */
package app.recommend2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.utils.DimenUtils
import bl.AppLog
import app.res.DrawableIds
import app.res.ResourceIds
import analytics.Analytics
import analytics.AppIntents
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.vo.Genre

class GenreListAdapter(private val activity: BaseActivity, itemDataArrayList: ArrayList<ItemData>, itemLayoutFileHashMap: HashMap<ListItemType, Int>) : ItemAdapter(itemDataArrayList, itemLayoutFileHashMap) {
    /**
     * Maps a genre id to its drawable. An id missing from this map gets no image, but its icon
     * view stays visible.
     */
    private val genreIcons: HashMap<Int, Int> = hashMapOf(
            1 to DrawableIds.genreIcon1,
            2 to DrawableIds.genreIcon2,
            3 to DrawableIds.genreIcon3,
            4 to DrawableIds.genreIcon4,
            5 to DrawableIds.genreIcon5,
            6 to DrawableIds.genreIcon6,
            7 to DrawableIds.genreIcon7,
            8 to DrawableIds.genreIcon8,
            9 to DrawableIds.genreIcon9,
            10 to DrawableIds.genreIcon10,
            11 to DrawableIds.genreIcon11,
            109 to DrawableIds.genreIcon109
    )
    private var query = ""

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItemType = ListItemType.fromCode(viewType)
        val layoutId = getLayoutResId(ListItemType.fromCode(viewType))
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return when (listItemType) {
            ListItemType.COMM_LIST_ITEM -> GenreViewHolder(view)
            else -> ViewHolder(view)
        }
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is GenreViewHolder) {
            bindGenre(holder, position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    private fun bindGenre(holder: GenreViewHolder, position: Int) {
        val itemData = getItem(position)
        val genre = itemData.tag as Genre
        // Edge tiles get 16dp on their outer side and 2dp everywhere else. In a three-item list,
        // position 0 gets start 16 and end 2, position 1 gets 2 and 2, and position 2 gets 2 and
        // 16. The margins are set on every bind because a recycled holder may come from an edge
        // position.
        val marginStart = if (position == 0) DimenUtils.dpToPx(16) else DimenUtils.dpToPx(2)
        val marginEnd = if (position == itemCount - 1) DimenUtils.dpToPx(16) else DimenUtils.dpToPx(2)
        holder.itemView.apply {
            val params = layoutParams as RecyclerView.LayoutParams
            params.setMargins(marginStart, 0, marginEnd, 0)
            layoutParams = params
        }
        // Breaks the title after each ・ separator so that compound genre names wrap onto separate
        // lines.
        holder.title.text = itemData.title.replace("・", "・\n")
        try {
            holder.icon.visibility = View.VISIBLE
            val iconResId = genreIcons[genre.id]
            if (iconResId != null) {
                holder.icon.setImageResource(iconResId)
            } else {
                holder.icon.setImageDrawable(null)
            }
        } catch (e: Exception) {
            // A failed image load is logged and the icon is hidden, so the tile still shows its
            // title.
            AppLog.recordThrowable(e)
            holder.icon.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener { onGenreClick(genre, it) }
    }

    private fun onGenreClick(genre: Genre, view: View) {
        // Passes the tag-search list type together with the genre id and name. The click is logged
        // after the activity starts.
        val intent = AppIntents.productSearchListIntent(activity).apply {
            putExtra(AppIntents.productSearchType, ProductListType.TAG_ID_SEARCH_LIST.code)
            putExtra(AppIntents.productTagId, genre.id)
            putExtra(AppIntents.productTagName, genre.name)
        }
        activity.startActivity(intent)
        Analytics.logEventWithParams(Analytics.EventName.CLK_GENRE_PRODUCT_IN_SEARCH)
    }
    fun setQuery(query: String) {
        this.query = query
    }
    private class GenreViewHolder(val itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(ResourceIds.title)
        val icon: ImageView = itemView.findViewById(ResourceIds.icon)
    }
}
