/*
 * Marks plain list rows, which SearchHomeAdapter creates but leaves unbound.
 */
package app.recommend2

import android.view.View
import com.telnelor.fr.base.ItemAdapter.ViewHolder

class CommListItemViewHolder(val itemView: View) : ViewHolder(itemView)
