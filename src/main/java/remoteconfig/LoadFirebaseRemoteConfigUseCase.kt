package remoteconfig

import analytics.RemoteConfigManager
import analytics.UserPreferences
import app.usecase.CoroutineUseCase
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loads Firebase remote config through RemoteConfigManager. Returns true when a fetch finished
 * successfully, false when remote config is turned off (version check "stop_remote_config"), the
 * fetch failed, or the mode does not wait for it.
 */
class LoadFirebaseRemoteConfigUseCase(
    private val userManager: UserPreferences,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<RemoteConfigFetchMode, Boolean>(dispatcher) {

    override suspend fun doInvoke(parameters: RemoteConfigFetchMode): Boolean {
        // RemoteConfigManager calls neither callback when remote config is unusable, so nothing
        // is started then.
        if (!userManager.isFirebaseRemoteConfigUsable) return false
        if (parameters == RemoteConfigFetchMode.ACTIVATE) {
            // fetch applies the activated values at once; the network fetch goes on in the background.
            RemoteConfigManager.fetch()
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            RemoteConfigManager.fetch(
                onSuccess = { if (continuation.isActive) continuation.resume(true) },
                onFailure = { if (continuation.isActive) continuation.resume(false) },
            )
        }
    }
}
