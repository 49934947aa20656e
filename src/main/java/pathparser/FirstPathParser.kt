/*
 * Builds the product home deep link from a product app link. parse reads the segments that follow
 * the matched "product" segment.
 */
package pathparser

import android.net.Uri
import analytics.DeepLinkRouter
import app.applink.AppLinkPathParser
import com.telnelor.fr.util.applink.exception.AppLinkParseException

/**
 * A product page link: `https://<host>/<any>/product/<productId>` opens the product home.
 */
class FirstPathParser : AppLinkPathParser {

    override fun matches(path: String): Boolean = path == PATH

    override fun parse(appLinkUri: Uri, pathSegments: List<String>): Uri {
        // Extra segments are ignored, so ["42","x"] gives id 42. A non-numeric first segment such
        // as ["abc"], or no segment at all, throws.
        val productId = pathSegments.firstOrNull()?.toLongOrNull()
            ?: throw AppLinkParseException("no product id in $appLinkUri")
        return DeepLinkRouter.productHomeUri(productId)
    }

    private companion object {
        const val PATH = "product"
    }
}
