package accountdata

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository
import repository.SocialConnectResult

/** Connects the current account to a social platform token; a failed connect is returned as SocialConnectResult.Error. */
class SocialAccountConnectUseCase(
    private val accountRepository: AccountRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<SocialConnectParams, SocialConnectResult>(dispatcher) {

    override suspend fun doInvoke(parameters: SocialConnectParams): SocialConnectResult =
        accountRepository.socialAccountConnect(parameters.platformType.value, parameters.accessToken, parameters.tokenSecret)
}
