package viewer

import android.content.Intent
import app.product.episode.AccessPermissionParser
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo

/**
 * The values a viewer hands back to the screen that opened it, read from the episode's read
 * answer the same way the image viewer's result carries them.
 */
object ViewerParamsHelper {

    /** The ticket the episode was read with; only when there is a next episode, else null. */
    fun getResultFlag(product: ProductInfo, episode: ProductEpisodeVO): AccessPermissionParser? {
        if (episode.nextProductEpisode == null) return null
        return episode.productEpisodeAccessPermissionData?.ticketType
    }

    /** The recommendation id of the episode's end view, or "". */
    fun getAnalyticsParams(episode: ProductEpisodeVO, intent: Intent): String =
        episode.productEpisodeEndViewInfo?.torosRecommendId ?: ""

    /** The end view's target popup as JSON, or "" without one. */
    fun getPlaybackUrl(episode: ProductEpisodeVO, intent: Intent): String =
        episode.productEpisodeEndViewInfo?.targetPopupJson ?: ""
}
