package pathparser

import android.net.Uri
import analytics.DeepLinkRouter
import app.applink.AppLinkPathParser
import appconfig.AppConfig
import com.telnelor.fr.util.applink.exception.AppLinkParseException

/**
 * Any route the app knows by name: `https://<host>/<any>/<link type>/<key>/<value>/...` becomes
 * `<appId>://<link type>?<key>=<value>&...`. A link whose host is not the app-link host, or an
 * odd number of key/value segments, is not parsed.
 */
class HostPathParser(private val appLinkHost: String) : AppLinkPathParser {

    override fun matches(path: String): Boolean {
        val linkType = DeepLinkRouter.LinkType.findByValue(path)
        return linkType != DeepLinkRouter.LinkType.UNKNOWN && linkType != DeepLinkRouter.LinkType.ZENTEREX
    }

    override fun parse(appLinkUri: Uri, pathSegments: List<String>): Uri {
        if (appLinkUri.host != appLinkHost) {
            throw AppLinkParseException("not an app-link host: ${appLinkUri.host}")
        }
        if (pathSegments.size % 2 != 0) {
            throw AppLinkParseException("unpaired path segments in $appLinkUri")
        }
        val builder = Uri.Builder()
            .scheme(AppConfig.appId)
            .authority(appLinkUri.pathSegments[1])
        pathSegments.chunked(2).forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build()
    }
}
