/*
 * Supplies one ViewPager page for each banner in promotionList. Each page is an inflated image
 * view that loads the banner's big image. Tapping a page opens the banner's scheme link and logs a
 * banner click labelled with the home tab and title. When a product id can be parsed from the
 * scheme, the tap also records a transition from the promotion banner to the product home.
 */
package app.home.banner

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.IntentNavigator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.viewpager.widget.PagerAdapter
import app.binding.ResizableImageBinding
import app.cache.ProductIdParser
import app.common.utils.loadImage
import app.common.utils.recordThrowable
import app.model2.HomeSection
import app.model2.SectionTypes
import app.res.AppResourceIds
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.BaseBanner
import mainhome.WufUsageState
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class PromotionBannerAdapter(
    private val context: Context,
    private val homeType: HomeTab,
    private val mainTargetType: WufUsageState,
    private val promotionList: List<BaseBanner>
) : PagerAdapter() {

    /**
     * Nothing is tracked when extractProductId returns an empty string.
     */
    private fun sendPromotionClick(url: String) {

        val productId = ProductIdParser.extractProductId(url)
        if (productId.isNotEmpty()) {

            val startPoint = StartPoint(SectionTypes.BannerType.PROMOTION.value)
            val endPoint = EndPoint(HomeSection.PRODUCT_HOME.value, productId)

            AnalyticsTracker.trackTransition(startPoint, endPoint, ActionType.CLICK)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returns the root view itself as the page key;
        // this call removes what instantiateItem added.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return promotionList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ResizableImageBinding.inflate(LayoutInflater.from(context))

        binding.imageView.loadImage(promotionList[position].bigImageUrl)

        binding.imageView.updateLayoutParams<LinearLayout.LayoutParams> {
            // Only the NORMAL usage state gets the dimension margin; every other state gets 0.
            topMargin = if (mainTargetType == WufUsageState.NORMAL) binding.imageView.resources.getDimensionPixelSize(AppResourceIds.ColorIds.bannerTopMargin) else 0
        }

        binding.root.setOnClickListener(object : AbstractClickListener() {
            override fun onViewClick(view: View) {
                // The steps run in order: navigate, then log, then track. An exception from any
                // step skips the steps after it and is recorded, not rethrown.
                try {
                    IntentNavigator.openLinkWithIndex(
                        view.context, promotionList[position].scheme, promotionList[position].torosRecommendId, promotionList[position].torosItemPosition,
                        "service_home_banner - ${promotionList[position].title} - promotion"
                    )

                    Analytics.logEventWithParams(
                        event = Analytics.EventName.CLK_BANNER,
                        param = hashMapOf(
                            Analytics.ParamKey.PARAMS to "${homeType.value} - promotion - ${promotionList[position].title}"
                        )
                    )

                    sendPromotionClick(promotionList[position].scheme)
                } catch (e: Exception) {
                    recordThrowable(e)
                }
            }
        })

        container.addView(binding.root)
        // The view itself is the key, so isViewFromObject can match pages by plain equality.
        return binding.root
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
