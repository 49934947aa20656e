/*
 * Use case that forwards a push token and the notification-permission flag to CymeTorRepository in
 * a single call.
 */
package app.caltedex

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class UpdatePushTokenUseCase(
  private val repository: CymeTorRepository,
  dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<UpdatePushTokenUseCaseParams, Unit>(dispatcher) {
  /**
   * Exceptions from updatePushToken are not caught here and leave doInvoke.
   */
  override suspend fun doInvoke(parameters: UpdatePushTokenUseCaseParams) {
    repository.updatePushToken(
      pushToken = parameters.pushToken,
      isNotificationPermissionEnabled = parameters.isNotificationPermissionEnabled,
    )
  }
}
