/*
 * Holds a genre section's heading and nested RecyclerView, both looked up once at construction;
 * SearchHomeAdapter fills the list with a horizontal GenreListAdapter.
 */
package app.recommend2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds
import com.telnelor.fr.base.ItemAdapter.ViewHolder

class GenreInfoViewHolder(val itemView: View) : ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(ResourceIds.title)
    val recyclerView: RecyclerView = itemView.findViewById(ResourceIds.genreInfoRecyclerView)
}
