package app.welmevan

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.common.utils.loadImage
import com.telnelor.fr.R
import viewer.Orientation

/**
 * End view of a volume's free trial episode in the image viewer (ImageViewerActivity.createEndView):
 * the volume's cover, a note that the trial ends here, a button that opens the purchase of the
 * volume ([onBuyClick]) and one that closes the viewer to the episode list ([onListClick]).
 * [onAttach] runs on every attach, as EpisodeEndView's attach action does. In vertical mode the
 * view wraps its content below the last page; in horizontal mode it fills its page, centered.
 */
class PagedListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val coverUrl: String? = null,
    orientation: Orientation = Orientation.VERTICAL,
    private val onAttach: () -> Unit = {},
    private val onListClick: () -> Unit = {},
    private val onBuyClick: () -> Unit = {},
) : FrameLayout(context, attrs, defStyleAttr) {

    private val content: View

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.end_view_background))
        LayoutInflater.from(context).inflate(R.layout.paged_list_view, this, true)
        content = findViewById(R.id.paged_list_content)
        findViewById<ImageView>(R.id.paged_list_cover)
            .loadImage(coverUrl, R.drawable.placeholder_thumbnail_vertical, R.drawable.placeholder_thumbnail_vertical)
        findViewById<View>(R.id.paged_list_buy_volume).setOnClickListener { onBuyClick() }
        findViewById<View>(R.id.paged_list_product_list).setOnClickListener { onListClick() }
        setOrientation(orientation)
    }

    /**
     * Vertical: wraps the content (the view follows the last page of the list). Horizontal: the
     * view is a page of its own, so it fills it and centers the content.
     */
    fun setOrientation(orientation: Orientation) {
        val vertical = orientation != Orientation.HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            if (vertical) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
        )
        content.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            if (vertical) Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.CENTER
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach()
    }
}
