/*
 * Suspend contract for push-token registration and for receive-by-id returning
 * ReceiveCymeTorResult.
 */
package app.caltedex

interface CymeTorRepository {
  suspend fun updatePushToken(
    pushToken: String,
    isNotificationPermissionEnabled: Boolean,
  )

  suspend fun receive(
    id: Int,
  ): ReceiveCymeTorResult
}
