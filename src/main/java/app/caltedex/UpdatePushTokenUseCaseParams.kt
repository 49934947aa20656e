/*
 * Bundles both inputs because CoroutineUseCase takes a single parameter type.
 */
package app.caltedex

data class UpdatePushTokenUseCaseParams(
  val pushToken: String,
  val isNotificationPermissionEnabled: Boolean,
)
