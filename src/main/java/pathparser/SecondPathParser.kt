/*
 * Builds the viewer deep link for an episode app link from the two segments that follow "episode".
 */
package pathparser

import android.net.Uri
import analytics.DeepLinkRouter
import app.applink.AppLinkPathParser
import com.telnelor.fr.util.applink.exception.AppLinkParseException

/**
 * An episode link: `https://<host>/<any>/episode/<productId>/<episodeId>` opens the viewer on
 * that episode.
 */
class SecondPathParser : AppLinkPathParser {

    override fun matches(path: String): Boolean = path == PATH

    override fun parse(appLinkUri: Uri, pathSegments: List<String>): Uri {
        val productId = pathSegments.getOrNull(0)?.toLongOrNull()
        val episodeId = pathSegments.getOrNull(1)?.toLongOrNull()
        // Both ids must parse as Long, so ["12"] or ["12","ab"] throws. Any segment after the
        // second is ignored, so ["12","34","x"] opens episode 34 of product 12.
        if (productId == null || episodeId == null) {
            throw AppLinkParseException("no product or episode id in $appLinkUri")
        }
        return DeepLinkRouter.viewerUri(productId, episodeId)
    }

    private companion object {
        const val PATH = "episode"
    }
}
