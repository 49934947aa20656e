package app.sale.model

import app.payment.DefaultCoinRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.payment.domain.CoinStoreItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Loads the coin store (coin items, pack, user coin info). The default repository is
 * DefaultCoinRepository.
 */
class GetCoinStoreItemUseCase constructor(
    private val repository: CoinStoreItemSource = DefaultCoinRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Unit, CoinStoreItem>(dispatcher) {

    override suspend fun doInvoke(parameters: Unit): CoinStoreItem {
        return repository.getCoinStoreItem()
    }
}
