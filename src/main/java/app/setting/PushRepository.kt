package app.setting

/**
 * Both calls suspend, so callers must invoke them from a coroutine.
 */
interface PushRepository {

    suspend fun unregisterPush()
    suspend fun setPushEnabled(changePushStatus: Boolean)
}
