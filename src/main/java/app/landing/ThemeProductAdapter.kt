/*
 * Binds each product of a LandingHome to a ProductDetailBinding2 row, and because there is one
 * view type, bind is the only path from data to view. Each bind sets the product on the binding
 * and wires a click that opens the product's scheme through IntentNavigator and logs an analytics
 * event. It shows a badge only for wait-free products. It loads the same thumbnail URL twice:
 * directly into thumbnailImage, and through Coil with a BlurTransformation into coverImage.
 */
package app.landing

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.IntentNavigator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProductDetailBinding2
import app.common.utils.BlurTransformation
import app.common.utils.loadImage
import app.product.episode.ProductInfo
import app.res.DrawableIds
import app.ui.AbstractClickListener
import coil.imageLoader
import coil.request.ImageRequest
import com.telnelor.fr.landing.domain.LandingHome
import com.telnelor.fr.vogson.BaseProduct

/**
 * The item count and every bind read landingHome when they are called, so assigning a new
 * LandingHome affects only the rows bound after that.
 */
class ThemeProductAdapter(
    var landingHome: LandingHome = LandingHome()
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return landingHome.products.size
    }

    /**
     * The cast always holds because onCreateViewHolder creates only ThemeProductViewHolder, and
     * position indexes products directly within the range set by getItemCount.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThemeProductViewHolder).bind(landingHome.title, landingHome.products[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ProductDetailBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThemeProductViewHolder(binding)
    }

    class ThemeProductViewHolder(private val binding: ProductDetailBinding2) : RecyclerView.ViewHolder(binding.root) {
        fun bind(themeTitle: String, product: BaseProduct, position: Int) {
            binding.product = product
            binding.root.setOnClickListener(object : AbstractClickListener() {
                override fun onViewClick(v: View) {
                    // Position is zero-based, so the labels are one-based: the first row of a
                    // theme titled "Sale" sends "swipe_product_list - Sale - 1".
                    IntentNavigator.openLinkWithIndex(
                        v.context,
                        product.scheme,
                        "",
                        product.torosItemPosition,
                        "swipe_product_list - $themeTitle - ${position + 1}"
                    )
                    Analytics.logEventWithParams(Analytics.EventName.CLK_PRODUCT_IN_THEME_MORE_LIST, hashMapOf(Analytics.ParamKey.PARAMS to "$themeTitle - ${product.title} - ${position + 1}"))
                }
            })

            val thumbnailUrl = product.thumbnailUrl
            binding.thumbnailImage.loadImage(thumbnailUrl, DrawableIds.defaultThumbnail, crop = true)
            binding.badgeImage.apply {
                // Recycled rows keep the badge state of their last product, so the else branch
                // must hide the view explicitly.
                when (product.bmType) {
                    ProductInfo.BmType.WAIT_FREE -> {
                        setImageResource(DrawableIds.waitFreeIcon)
                        visibility = View.VISIBLE
                    }

                    else -> visibility = View.GONE
                }
            }
            // The same thumbnail is loaded again here with rounded corners through Coil's shared
            // loader. The request runs asynchronously and is not tied to thumbnailImage's load.
            val imageLoader = binding.coverImage.context.imageLoader
            val request = ImageRequest.Builder(binding.coverImage.context)
                .data(thumbnailUrl)
                .transformations(BlurTransformation(binding.coverImage.context, 20f, 1f))
                .target(binding.coverImage)
                .build()
            // enqueue returns at once, and the image is set on coverImage whenever the request
            // completes.
            imageLoader.enqueue(request)
        }
    }
}
