/*
 * Contract for one app-link route: matches tests a path segment, and parse builds the target Uri.
 */
package app.applink

import android.net.Uri
import com.telnelor.fr.util.applink.exception.AppLinkParseException

interface AppLinkPathParser {
    fun matches(path: String): Boolean

    @Throws(AppLinkParseException::class)
    fun parse(appLinkUri: Uri, pathSegments: List<String>): Uri
}
