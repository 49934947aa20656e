package app.caltedex

interface CymeTorRepository {
  suspend fun updatePushToken(
    pushToken: String,
    isNotificationPermissionEnabled: Boolean,
  )

  suspend fun fetchCymeTor(
    id: Int,
  ): CymeTorResult
}
