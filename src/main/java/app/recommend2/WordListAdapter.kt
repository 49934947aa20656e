/*
 * Shows series words as tappable titles that open the link held in each Word's scheme.
 * COMM_LIST_ITEM rows get a WordItemViewHolder that is bound from the Word in ItemData.tag. Any
 * other row type falls back to the base ItemAdapter. The click handler resolves the scheme through
 * AppIntents and logs a series click.
 */
package app.recommend2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.ResourceIds
import analytics.Analytics
import analytics.AppIntents
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.data.entities.search.Word

class WordListAdapter(private val activity: BaseActivity, itemDataArrayList: ArrayList<ItemData>, itemLayoutFileHashMap: HashMap<ListItemType, Int>) : ItemAdapter(itemDataArrayList, itemLayoutFileHashMap) {
    private var query = ""

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItemType = ListItemType.fromCode(viewType)
        val layoutId = getLayoutResId(ListItemType.fromCode(viewType))
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return when (listItemType) {
            ListItemType.COMM_LIST_ITEM -> WordItemViewHolder(view)
            else -> ViewHolder(view)
        }
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is WordItemViewHolder) {
            bindWordItem(holder, position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    private fun bindWordItem(holder: WordItemViewHolder, position: Int) {
        val itemData = getItem(position)
        val word = itemData.tag as Word
        // A fresh listener is set on every bind, so a recycled holder opens its current word
        // rather than the previous one.
        holder.title.apply {
            text = itemData.title
            setOnClickListener { onWordClick(word, it) }
        }
    }

    private fun onWordClick(word: Word, view: View) {
        // An empty scheme ends the tap here, with no navigation and no analytics event.
        if (word.scheme.isEmpty()) {
            return
        }
        activity.let {
            val intent = AppIntents.resolveUriIntent(it, word.scheme)
            it.startActivity(intent)
        }
        // The event is logged after startActivity, so only taps that pass the empty-scheme check
        // are recorded.
        Analytics.logEventWithParams(Analytics.EventName.CLK_SERIES_IN_SEARCH)
    }
    fun setQuery(query: String) {
        this.query = query
    }
    private class WordItemViewHolder(val itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(ResourceIds.title)
    }
}
