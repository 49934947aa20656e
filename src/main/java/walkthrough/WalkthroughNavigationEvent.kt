/*
 * Carries a walkthrough destination together with a Bundle of arguments for it.
 */
package walkthrough

import android.os.Bundle

data class WalkthroughNavigationEvent(val destination: WalkthroughDestination, val args: Bundle)
