/*
 * Builds the search home screen, where each row type gets its own holder: keyword link clouds, a
 * horizontal genre strip, a two-column series grid, search history entries, suggestion rows and a
 * product carousel. onCreateViewHolder maps each ListItemType to a holder class. onBindViewHolder
 * dispatches on that class to a bind method that reads the row's payload from ItemData.tag, so
 * each type's tag must hold the type its bind method casts to. Genre and series rows build a fresh
 * child adapter on every bind. query, set through setQuery, switches suggestion rows between
 * highlighted and plain text.
 */
package app.recommend2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.SelectableListAdapter
import app.binding.TitleInfoBaseBinding
import bl.AppLog
import app.common.utils.TextUtil
import app.res.IdIds
import analytics.Analytics
import analytics.AppIntents
import com.google.android.flexbox.FlexboxLayoutManager
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.data.entities.search.SuggestAuthor
import com.telnelor.fr.data.entities.search.SuggestProduct
import com.telnelor.fr.data.entities.search.Word
import com.telnelor.fr.vo.Genre

class SearchHomeAdapter(private val activity: BaseActivity, itemDataArrayList: ArrayList<ItemData>, itemLayoutFileHashMap: HashMap<ListItemType, Int>) : ItemAdapter(itemDataArrayList, itemLayoutFileHashMap) {
    private var query = ""

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItemType = ListItemType.fromCode(viewType)

        // The product-info row is inflated through a data binding, not from the layout type map,
        // so it skips getLayoutResId.
        if (listItemType == ListItemType.SEARCH_HOME_LIST_ITEM_SEARCHED_PRODUCT_INFO) {
            val binding = TitleInfoBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SearchedProductInfoViewHolder(binding)
        } else {
            val layoutId = getLayoutResId(ListItemType.fromCode(viewType))
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return when (listItemType) {
                ListItemType.SEARCH_HOME_LIST_ITEM_WORD_LINK_INFO, ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_WORD_LINK_INFO -> WordLinkViewHolder(view)
                ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_INFO -> GenreInfoViewHolder(view)
                ListItemType.SEARCH_HOME_LIST_ITEM_SERIES_INFO -> SeriesInfoViewHolder(view)
                ListItemType.SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY -> SearchKeywordHistoryViewHolder(view)
                // Suggestion items and suggestion titles share one holder; bindSuggest tells them
                // apart by itemType.
                ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM, ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_TITLE -> SuggestViewHolder(view)
                ListItemType.COMM_LIST_ITEM -> CommListItemViewHolder(view)
                ListItemType.COMM_LIST_ITEM_DIVIDER -> DividerViewHolder(view)
                ListItemType.COMM_ERROR_FOR_DATA_EMPTY -> ErrorViewHolder(view)
                else -> ViewHolder(view)
            }
        }
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the holder classes listed here are bound; a plain ViewHolder row gets no binding.
        when(holder){
            is SearchedProductInfoViewHolder -> holder.bind(getItem(position))
            is WordLinkViewHolder -> bindWordLink(holder, position)
            is GenreInfoViewHolder -> bindGenreInfo(holder, position)
            is SeriesInfoViewHolder -> bindSeriesInfo(holder, position)
            is SearchKeywordHistoryViewHolder -> bindSearchKeywordHistory(holder, position)
            is SuggestViewHolder -> bindSuggest(holder, position)
            is CommListItemViewHolder -> bindCommListItem(holder, position)
            is DividerViewHolder -> bindDivider(holder, position)
            is ErrorViewHolder -> bindError(holder, position)
        }
    }

    private fun bindWordLink(holder: WordLinkViewHolder, position: Int) {
        val itemData = getItem(position)
        // The tag must be an ArrayList of Word. The cast is unchecked, so a wrong element type
        // fails only when an element is read.
        val wordList = itemData.tag as ArrayList<Word>
        holder.title.text = itemData.title
        holder.recyclerView.adapter = SelectableListAdapter(wordList, IdIds.wordItemLayout) { word ->
            if (word.scheme.isEmpty()) {
                return@SelectableListAdapter
            }
            val intent = AppIntents.resolveUriIntent(activity, word.scheme)
            // Only a scheme that resolves to an intent starts an activity and logs the click. The
            // logged parameter joins the section title and the trimmed word, so a title "Popular"
            // and a word " cats " give "Popular - cats".
            if (intent != null) {
                activity.startActivity(intent)
                Analytics.logEventWithParams(Analytics.EventName.CLK_KEYWORD_IN_SEARCH, hashMapOf(Analytics.ParamKey.PARAMS to "${itemData.title} - ${word.word.trim()}"))
            }
        }
        // The flexbox layout lets the word chips wrap onto as many lines as they need.
        holder.recyclerView.layoutManager = FlexboxLayoutManager(activity)
    }
    private fun bindGenreInfo(holder: GenreInfoViewHolder, position: Int) {
        val itemData = getItem(position)
        val genreList = itemData.tag as List<Genre>
        holder.title.text = itemData.title
        val itemDataList = ArrayList<ItemData>()
        // Each Genre becomes a COMM_LIST_ITEM row tagged with that Genre, which GenreListAdapter
        // casts back when it binds the row.
        genreList.forEachIndexed { _, genre ->
            val wrappedItemData = ItemData(ListItemType.COMM_LIST_ITEM).apply {
                // For genre id 4, wrapWords turns the spaces in the name into line breaks; all
                // other names pass through unchanged.
                title = if (genre.id == 4) wrapWords(genre.name) else genre.name
                tag = genre
            }
            itemDataList.add(wrappedItemData)
        }
        // The child adapter knows only the COMM_LIST_ITEM layout, so every child row must use that
        // type.
        val itemLayoutMap = hashMapOf<ListItemType, Int>().apply {
            put(ListItemType.COMM_LIST_ITEM, IdIds.genreListItemLayout)
        }
        val layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        holder.recyclerView.layoutManager = layoutManager
        val adapter = GenreListAdapter(activity, itemDataList, itemLayoutMap)
        adapter.setQuery(itemData.title)
        holder.recyclerView.adapter = adapter
    }
    private fun bindSeriesInfo(holder: SeriesInfoViewHolder, position: Int) {
        val itemData = getItem(position)
        val wordList = itemData.tag as ArrayList<Word>
        holder.title.text = itemData.title
        val itemDataList = ArrayList<ItemData>()
        // Each Word becomes a COMM_LIST_ITEM row titled by Word.title and tagged with the Word,
        // which WordListAdapter casts back when it binds the row.
        wordList.forEachIndexed { _, word ->
            val wrappedItemData = ItemData(ListItemType.COMM_LIST_ITEM).apply {
                title = word.title
                tag = word
            }
            itemDataList.add(wrappedItemData)
        }
        val itemLayoutMap = hashMapOf<ListItemType, Int>().apply {
            put(ListItemType.COMM_LIST_ITEM, IdIds.seriesItemLayout)
        }
        // Series entries are laid out two per row.
        val layoutManager = GridLayoutManager(activity, 2)
        holder.recyclerView.layoutManager = layoutManager
        val adapter = WordListAdapter(activity, itemDataList, itemLayoutMap)
        adapter.setQuery(itemData.title)
        holder.recyclerView.adapter = adapter
    }
    private fun bindSearchKeywordHistory(holder: SearchKeywordHistoryViewHolder, position: Int) {
        val itemData = getItem(position)
        holder.keyword.text = itemData.title
        // Both click handlers come from the ItemData, so the code that builds the rows decides
        // what selecting or deleting a history entry does.
        holder.keyword.setOnClickListener(itemData.primaryClickListener)
        holder.delete.setOnClickListener(itemData.secondaryClickListener)
    }

    private fun bindSuggest(holder: SuggestViewHolder, position: Int) {
        val itemData = getItem(position)
        // Highlighting applies only to suggestion items while query is non-empty. Suggestion
        // titles, and items shown while query is empty, get the plain ItemData.title.
        if (itemData.itemType == ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM && query.isNotEmpty()) {
            if (itemData.tag is SuggestProduct) {
                val item = itemData.tag as SuggestProduct
                try {
                    // highlightText marks item.highlights inside the title in a fixed colour as
                    // HTML, and fromHtml turns that into styled text. Any failure falls back to
                    // the plain ItemData.title.
                    val highlightedTitle = TextUtil.highlightText(item.title, item.highlights, "#fabb00")
                    holder.title.text = HtmlCompat.fromHtml(highlightedTitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
                } catch (e: Exception) {
                    AppLog.recordThrowable(e)
                    holder.title.text = itemData.title
                }
                // description is nullable because the inflated layout may not contain that view.
                holder.description?.text = item.description
                holder.itemView.setOnClickListener(itemData.primaryClickListener)
            } else if (itemData.tag is SuggestAuthor) {
                val item = itemData.tag as SuggestAuthor
                try {
                    val highlightedTitle = TextUtil.highlightText(item.name, item.highlights, "#fabb00")
                    holder.title.text = HtmlCompat.fromHtml(highlightedTitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
                } catch (e: Exception) {
                    AppLog.recordThrowable(e)
                    holder.title.text = itemData.title
                }
                // Authors have no description, so it is cleared to stop a recycled product row's
                // text from showing.
                holder.description?.text = ""
                holder.itemView.setOnClickListener(itemData.primaryClickListener)
            }
        } else {
            holder.title.text = itemData.title
        }
    }

    /**
     * These bind methods are no-ops, so these rows show only what their layouts contain.
     */
    private fun bindCommListItem(holder: CommListItemViewHolder, position: Int) {}
    private fun bindDivider(holder: DividerViewHolder, position: Int) {}
    private fun bindError(holder: ErrorViewHolder, position: Int) {}

    private class DividerViewHolder(val itemView: View) : ViewHolder(itemView) {}

    /**
     * Turns every space into a line break, so "A B C" becomes three lines.
     */
    private fun wrapWords(text: String): String {
        return text.replace(" ", "\n")
    }

    /**
     * bindSuggest reads query at bind time, so a new value shows only on rows bound after this
     * call.
     */
    fun setQuery(query: String) {
        this.query = query
    }
}
