/*
 * Binds a list of HighlightableItem values to RecyclerView rows inflated from layoutRes. Each row
 * shows its item's text in the view with id tag and passes the item to listener on click.
 * Highlighted rows get a recoloured background, the highlight text colour and bold type. Other
 * rows are restored to the style the label had when its ViewHolder was created, which matters
 * because a recycled holder may still carry an earlier row's highlight.
 */
package app.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.R

/**
 * 하이라이트 기능을 제공하는 선택가능 아이템 리스트 입니다.
 *
 * @property dataSet Tag 데이터 셋
 */
open class SelectableListAdapter<T : HighlightableItem>(
    private val dataSet: List<T>,
    @LayoutRes private val layoutRes: Int,
    @ColorRes private val highlightBackgroundColor: Int = R.color.default_highlight_bg_color,
    @ColorRes private val highlightTextColor: Int = R.color.default_highlight_txt_color,
    private val listener: (T) -> Unit
) : RecyclerView.Adapter<SelectableListAdapter.TagViewHolder>() {

    /**
     * Captures the label's original background state, text colours and typeface once, at creation,
     * before any bind can restyle it, so unhighlighted binds have a style to restore.
     */
    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tag)
        val defaultBackground = label.background?.constantState
        val defaultTextColors = label.textColors
        val defaultTypeface = label.typeface
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val label = holder.label

        // Highlighted items are restyled here, with the highlight background, text colour and
        // bold type; other items get the layout's original style back.
        if (dataSet[position].isHighlighted) {
            // mutate gives this view its own drawable state so the colour change does not spread
            // to other views sharing the same background resource; the background must be a
            // non-null GradientDrawable or the cast fails.
            val background = label.background.mutate() as GradientDrawable
            background.setColor(ResourcesCompat.getColor(label.resources, highlightBackgroundColor, null))
            label.setTextColor(ResourcesCompat.getColor(label.resources, highlightTextColor, null))
            label.setTypeface(null, Typeface.BOLD)
        } else {
            // A fresh drawable from the saved constant state replaces the mutated one; if the
            // layout had no background, the label's background becomes null.
            label.background = holder.defaultBackground?.newDrawable(label.resources)
            label.setTextColor(holder.defaultTextColors)
            label.typeface = holder.defaultTypeface
        }
        label.text = dataSet[position].text
        label.setOnClickListener { listener(dataSet[position]) }
    }

    /**
     * The row count follows dataSet directly, and this adapter only reads the list, never changes
     * it.
     */
    override fun getItemCount() = dataSet.size
}
