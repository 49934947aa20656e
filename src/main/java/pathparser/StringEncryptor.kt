package pathparser

import android.net.Uri
import app.applink.AppLinkPathParser
import appconfig.AppConfig
import com.telnelor.fr.util.applink.exception.AppLinkParseException

/**
 * A wrapped link: `https://<host>/<any>/link/<percent-encoded app-scheme URI>` opens the
 * app-scheme URI it carries. Only the app's own scheme is accepted.
 */
class StringEncryptor : AppLinkPathParser {

    override fun matches(path: String): Boolean = path == PATH

    override fun parse(appLinkUri: Uri, pathSegments: List<String>): Uri {
        val encoded = pathSegments.firstOrNull()
            ?: throw AppLinkParseException("no wrapped link in $appLinkUri")
        val target = Uri.parse(Uri.decode(encoded))
        if (target.scheme != AppConfig.appId) {
            throw AppLinkParseException("wrapped link is not an app link: $target")
        }
        return target
    }

    private companion object {
        const val PATH = "link"
    }
}
