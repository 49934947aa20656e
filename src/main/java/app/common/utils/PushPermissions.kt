package app.common.utils

/**
 * Value of the "push_permissions" user property: which pushes the user receives right now, the
 * general push and the wait-until-free charge push.
 */
object PushPermissions {
    fun create(isPushReceiveEnabled: Boolean, isWaitFreeChargePushEnabled: Boolean): String {
        return when {
            isPushReceiveEnabled && isWaitFreeChargePushEnabled -> "ALL"
            isPushReceiveEnabled -> "PUSH_ONLY"
            isWaitFreeChargePushEnabled -> "WAIT_FREE_ONLY"
            else -> "NONE"
        }
    }
}
