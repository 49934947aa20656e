/*
 * Holds a suggestion row's title and an optional description, which is null when the inflated
 * layout lacks that view.
 */
package app.recommend2

import android.view.View
import android.widget.TextView
import app.res.ResourceIds
import com.telnelor.fr.base.ItemAdapter.ViewHolder

class SuggestViewHolder(val itemView: View) : ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(ResourceIds.title)
    val description: TextView? = itemView.findViewById(ResourceIds.description)
}
