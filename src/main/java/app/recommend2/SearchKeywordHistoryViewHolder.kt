/*
 * Holds a search history row's keyword text and delete icon; SearchHomeAdapter attaches click
 * listeners to both from the row's ItemData.
 */
package app.recommend2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.ResourceIds
import com.telnelor.fr.base.ItemAdapter.ViewHolder

class SearchKeywordHistoryViewHolder(val itemView: View) : ViewHolder(itemView) {
    val keyword: TextView = itemView.findViewById(ResourceIds.keyword)
    val delete: ImageView = itemView.findViewById(ResourceIds.delete)
}
