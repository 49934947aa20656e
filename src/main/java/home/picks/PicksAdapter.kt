/*
 * Shows a horizontal list of pick images in a RecyclerView. Tapping an image opens the pick's
 * scheme and logs a banner-click event tagged with the home tab's code and the pick title.
 * setPicks replaces the whole list, and binding sets each item's margins.
 */
package home.picks

import analytics.Analytics
import analytics.IntentNavigator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PicksItemBinding
import app.common.utils.loadImage
import app.res.ColorIds
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.main.inner.slot.MainPick

class PicksAdapter constructor(
        private val context: Context,
        private val homeType : HomeTab,
        private var picks: List<MainPick> = listOf(),
) : RecyclerView.Adapter<PicksAdapter.PickViewHolder>() {

    /**
     * Read once at construction and truncated to whole pixels.
     */
    private val margin = context.resources.getDimension(ColorIds.picksItemMargin).toInt()

    fun setPicks(picks: List<MainPick>) {
        this.picks = picks
        // Redraws every item with no diffing, since the list is swapped wholesale.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PickViewHolder, position: Int) {
        // Only the last item gets a right margin, so gaps between items stay single; with 3 picks,
        // positions 0 and 1 get (margin, 0, 0, 0) and position 2 gets (margin, 0, margin, 0).
        val rightMargin = if (position == picks.size - 1) margin else 0
        val item = picks[position]
        // Reassigning the params below is what makes the view apply the changed margins.
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        lp.setMargins(margin, 0, rightMargin, 0)
        holder.itemView.layoutParams = lp
        holder.bindPick(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickViewHolder {
        val binding = PicksItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The tab is passed on so each holder can tag its analytics event.
        return PickViewHolder(binding, homeType)
    }

    override fun getItemCount(): Int {
        return picks.size
    }

    class PickViewHolder(
            private val binding: PicksItemBinding,
            private val homeType : HomeTab,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindPick(pick: MainPick) {
            binding.picksSpecialImageView.loadImage(pick.coverImageUrl, binding.picksSpecialImageView.placeHolderResId, 0, true)

            binding.picksSpecialImageView.setOnClickListener(object : AbstractClickListener() {
                override fun onViewClick(view: View) {
                    // The listener is replaced on every bind, so a recycled holder acts on its
                    // current pick.
                    IntentNavigator.openUrl(view.context, pick.scheme)

                    // For a tab code "home" and title "Sale", the value is "home - special -
                    // Sale".
                    Analytics.logEventWithParams(Analytics.EventName.CLK_BANNER, mapOf(
                            Analytics.ParamKey.PARAMS to homeType.fgaCode + " - special - "+ pick.title
                    ))
                }
            })
        }
    }
}
