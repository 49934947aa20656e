package purchase

import analytics.AppIntents
import android.app.Activity
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo

/**
 * Opens another episode of the product from a viewer: the product home, where the episode is read
 * or bought, with that episode named.
 */
object BuyMenuFactory {

    fun openEpisode(activity: Activity, product: ProductInfo, episode: ProductEpisodeVO) {
        val intent = AppIntents.productHomeIntent(activity)
            .putExtra(AppIntents.productId, product.productId)
            .putExtra(AppIntents.productEpisodeId, episode.getId())
        activity.startActivity(intent)
    }
}
