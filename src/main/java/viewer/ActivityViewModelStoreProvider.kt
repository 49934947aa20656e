/*
 * Exposes the activity's view model store as a no-argument function, read from the activity on
 * each call.
 */
package viewer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore =
        activity.viewModelStore
}
