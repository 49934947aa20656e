/*
 * Marks empty-data error rows; SearchHomeAdapter creates them and binds nothing.
 */
package app.recommend2

import android.view.View
import com.telnelor.fr.base.ItemAdapter.ViewHolder

class ErrorViewHolder(val itemView: View) : ViewHolder(itemView)
