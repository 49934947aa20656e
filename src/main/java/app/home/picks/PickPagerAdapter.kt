/*
 * Pages a fixed list of MainPick banners in a ViewPager. Each page inflates an image item and
 * fills its image, caption and title from one pick. Tapping a page opens the pick's scheme and
 * logs a banner click tagged with the home tab's code.
 */
package app.home.picks

import analytics.Analytics
import analytics.IntentNavigator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.binding.ResizableImageItemBinding
import app.common.utils.loadImage
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.main.inner.slot.MainPick

class PickPagerAdapter(
    private val context: Context,
    private val picks: List<MainPick>,
    private val homeType: HomeTab
) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // instantiateItem returns the page's root view as its key, so the key can be cast back to
        // View and removed.
        container.removeView(obj as View)
    }

    override fun getCount() = picks.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pick = picks[position]
        // attachToParent is false because the root is added to the container explicitly after
        // binding.
        val viewBinding = ResizableImageItemBinding.inflate(LayoutInflater.from(context), container, false)
        viewBinding.thumbnailView.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(v: View) {
                IntentNavigator.openUrl(v.context, pick.scheme)
                // The parameter joins tab code and pick title, so code X with title Sale logs "X -
                // pick - Sale".
                Analytics.logEventWithParams(
                    Analytics.EventName.CLK_BANNER,
                    mapOf(Analytics.ParamKey.PARAMS to "${homeType.fgaCode} - pick - ${pick.title}")
                )
            }
        })
        with(viewBinding) {
            thumbnailView.loadImage(pick.coverImageUrl)
            captionText.setText(pick.title)
            titleText.setText(pick.content)
        }

        container.addView(viewBinding.root)
        return viewBinding.root
    }

    /**
     * Matches because the key returned by instantiateItem is the very same view object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
