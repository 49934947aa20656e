/*
 * Passes deep-link strings from any caller to collectors of deepLinkFlow through a conflated
 * channel, which keeps only the newest undelivered link and delivers each link to a single
 * collector.
 */
package analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

object DeepLinkManager {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val deepLinkChannel = Channel<String>(Channel.CONFLATED)
    val deepLinkFlow = deepLinkChannel.receiveAsFlow()

    fun dispatchDeepLink(deepLink: String) {
        scope.launch {
            deepLinkChannel.send(deepLink)
        }
    }
}
