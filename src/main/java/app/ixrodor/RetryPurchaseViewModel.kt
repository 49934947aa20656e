/*
 * Wraps a BillingManager in a ViewModel for screens that retry purchases. It exposes the manager's
 * connection state, and it keeps one StateFlow each for consume and query results. connect and
 * disconnect pass straight through to the manager, with the application as context. Each operation
 * runs in viewModelScope and first sets an in-progress value. That value is then replaced by
 * whatever the manager's suspending call returns.
 */
package app.ixrodor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.billing.BillingManager
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.PurchasesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * If no manager is passed in, each instance creates its own.
 */
class RetryPurchaseViewModel(
    application: Application,
    private val billingManager: BillingManager = BillingManager(),
) : AndroidViewModel(application) {

    val purchasesFlow: StateFlow<ConnectionState> = billingManager.state

    fun connect(purchasesUpdatedListener : PurchasesUpdatedListener) {
        billingManager.startConnection(getApplication(), purchasesUpdatedListener)
    }

    fun disconnect() {
        billingManager.endConnection()
    }

    private val consumeState = MutableStateFlow<ConsumeResult>(
        ConsumeResult.ConsumeConnecting)
    val consumeStateFlow = consumeState.asStateFlow()

    fun consumeItem(purchaseToken: String) {
        viewModelScope.launch {
            // Marks a new call as in progress before the suspending call returns. If two calls
            // overlap, whichever finishes last sets the final value.
            consumeState.value = ConsumeResult.ConsumeConnecting
            consumeState.value = billingManager.consumePurchase(
                purchaseToken)
        }

    }

    private val queryState = MutableStateFlow<PurchasesResult>(
        PurchasesResult.PurchasesIdle)
    val queryFlow = queryState.asStateFlow()
    fun queryPurchasesAsync(
        productType: String
    ) {
        viewModelScope.launch {
            // Before the first query the flow holds PurchasesIdle; from then on it shows
            // PurchasesLoading until the manager returns.
            queryState.value = PurchasesResult.PurchasesLoading
            queryState.value =
                billingManager.queryPurchases(productType)

        }
    }

}
