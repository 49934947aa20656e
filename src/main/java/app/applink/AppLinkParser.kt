/*
 * Turns an incoming app-link Uri into a target Uri. The second path segment selects the first
 * matching AppLinkPathParser, which builds the target from the segments after it. The source query
 * parameters and an app_link marker are then appended to that target. With fewer than two
 * segments, no matching parser, or a thrown exception, the input Uri is returned unchanged.
 */
package app.applink

import android.net.Uri
import bl.AppLog
import analytics.AppIntents
import pathparser.FirstPathParser
import pathparser.HostPathParser
import pathparser.SecondPathParser
import pathparser.StringEncryptor

class AppLinkParser(
    appLinkHost: String,
    private val pathParsers: List<AppLinkPathParser> = listOf(
        FirstPathParser(),
        SecondPathParser(),
        StringEncryptor(),
        HostPathParser(appLinkHost),
    )
) {
    fun parse(appLinkUri: Uri): Uri {
        val pathSegments = appLinkUri.pathSegments
        if (pathSegments.size < 2) return appLinkUri

        // List order sets priority among the parsers, and segment 0 is never checked. With exactly
        // two segments, the chosen parser receives an empty list.
        pathParsers.firstOrNull { it.matches(pathSegments[1]) }?.let { parser ->
            try {
                val afUri = parser.parse(appLinkUri, pathSegments.subList(2, pathSegments.size))
                return buildAppLinkUri(appLinkUri, afUri)
            } catch (e: Exception) {
                // log error
                // 단순히 로그만.
                AppLog.error("AppLinkParser parse error $e")
            }
        }

        return appLinkUri
    }

    private fun buildAppLinkUri(sourceUri: Uri, targetUri: Uri): Uri = with(targetUri.buildUpon()) {
        for (key in sourceUri.queryParameterNames) {
            appendQueryParameter(key, sourceUri.getQueryParameter(key))
        }
        appendQueryParameter(AppIntents.fgaFrom, "app_link")
        build()
    }

    fun isAppLinkUri(uri: Uri, appLinkHost: String): Boolean {
        return uri.scheme == "https" && uri.host == appLinkHost
    }
}
