/*
 * Wraps a BillingManager and two use cases so a screen can drive in-app pack purchases through
 * observable state. Each public method either calls the billing manager directly or launches a
 * coroutine in viewModelScope that writes one private MutableStateFlow, which the UI sees
 * read-only. The Purchase passed to requestBuyPackApi and the token passed to consumeItem come
 * from the caller, so this class keeps no record of which purchase is in progress.
 */
package com.telnelor.fr.payment

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.BillingManager
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.ProductDetailsResult
import app.billing.PurchasesResult
import buypack.BuyPackRequest
import app.sale.model.BuyPackResult
import app.sale.model.BuyPackUseCase
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.telnelor.fr.pack.domain.PackItem
import com.telnelor.fr.payment.data.BuyPackFailException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener
import bl.AppLog
import app.pack.data.PackRepository
import pack.usecase.LoadPackInfoResult
import pack.usecase.LoadPackInfoUseCase
import pack.usecase.PurchaseStatus
import app.usecase.Result

/**
 * Each dependency has a default instance, so callers may omit all three arguments or pass their
 * own.
 */
class PaymentPackViewModel(
    private val inAppBillingManager: BillingManager = BillingManager(),
    private val buyPackItemUseCase: BuyPackUseCase = BuyPackUseCase(),
    private val loadPackInfoUseCase: LoadPackInfoUseCase = LoadPackInfoUseCase(PackRepository())
) : ViewModel() {

    /**
     * Connection state comes straight from the billing manager's own flow; this class never writes
     * it.
     */
    val purchases: StateFlow<ConnectionState> = inAppBillingManager.state

    // billing client의 product detail query 상태
    private val _productDetailsFlow =
        MutableStateFlow<ProductDetailsResult>(ProductDetailsResult.ProductDetailsIdle)
    val productDetailsFlow = _productDetailsFlow.asStateFlow()

    // 구매 성공 후 consume 할 때의 상태
    private val _consumeFlow = MutableStateFlow<ConsumeResult>(ConsumeResult.ConsumeConnecting)
    val consumeFlow = _consumeFlow.asStateFlow()

    // 구매내역 조회시의 상태
    private val _queryPurchasesFlow =
        MutableStateFlow<PurchasesResult>(PurchasesResult.PurchasesLoading)
    val queryPurchasesFlow = _queryPurchasesFlow.asStateFlow()

    // 구매 영수증으로 팩 구매를 요청할 때의 상태
    private val _buyPackFlow = MutableStateFlow<BuyPackResult>(BuyPackResult.BuyPackIdle)
    val buyPackFlow = _buyPackFlow.asStateFlow()

    private val _packStateFlow = MutableStateFlow<PackItemState>(PackItemState.Idle)
    val packStateFlow = _packStateFlow.asStateFlow()

    /**
     * Checks that packItem can still be bought in pack packId. It becomes Valid only when the
     * loaded info is ItemsExist and some item has the same itemCode with status
     * PURCHASE_AVAILABLE. No match, another LoadPackInfoResult or Result.Error all end in Empty,
     * and any other Result leaves Loading in place.
     */
    fun checkPackItemValidity(packId: Int, packItem: PackItem) {
        viewModelScope.launch {
            _packStateFlow.value = PackItemState.Loading
            val result = loadPackInfoUseCase.invoke(packId)
            if (result is Result.Success) {
                val packInfoResult = result.data
                if (packInfoResult is LoadPackInfoResult.ItemsExist && packInfoResult.packInfo.items.any {
                        it.itemCode == packItem.itemCode
                                && it.status == PurchaseStatus.PURCHASE_AVAILABLE
                    }) {
                    _packStateFlow.value = PackItemState.Valid(packItem)
                    // Valid is replaced by Idle at once, so the value left in the flow after a
                    // successful check is Idle, not Valid.
                    _packStateFlow.value = PackItemState.Idle
                    return@launch
                }
                _packStateFlow.value = PackItemState.Empty
            } else if (result is Result.Error) {
                _packStateFlow.value = PackItemState.Empty
            }
        }
    }

    fun consumeItem(purchaseToken: String) {
        viewModelScope.launch {
            // Writing a placeholder first turns the consume result into a real value change:
            // StateFlow ignores an assignment equal to its current value, so two consumes with
            // equal results would otherwise reach collectors only once.
            _consumeFlow.value = ConsumeResult.ConsumeDisconnected
            _consumeFlow.value = inAppBillingManager.consumePurchase(purchaseToken)
        }
    }

    fun endConnection() {
        inAppBillingManager.endConnection()
    }

    fun queryProductDetails(productType: String, productIds: List<String>) {
        viewModelScope.launch {
            // Uses the same reset-then-assign pattern as consumeItem, so a repeated equal result
            // still reaches collectors.
            _productDetailsFlow.value = ProductDetailsResult.ProductDetailsIdle
            _productDetailsFlow.value = inAppBillingManager.queryProductDetails(productType, productIds)
        }
    }

    fun queryPurchasesAsync(productType: String) {
        viewModelScope.launch {
            _queryPurchasesFlow.value = PurchasesResult.PurchasesIdle
            _queryPurchasesFlow.value = inAppBillingManager.queryPurchases(productType)
        }
    }

    fun requestBuyPackApi(purchase: Purchase) {
        viewModelScope.launch {
            _buyPackFlow.value = BuyPackResult.BuyPackIdle
            // Sends the purchase's raw JSON as it is, together with its signature.
            val result = buyPackItemUseCase.invoke(
                BuyPackRequest(
                    receipt = purchase.originalJson,
                    signature = purchase.signature
                )
            )
            if (result is Result.Success) {
                _buyPackFlow.value = result.data
            } else if (result is Result.Error) {
                AppLog.error("unexpected error while buy pack")
                // Only BuyPackFailException carries a status code; any other exception gives
                // BuyPackFail(null).
                val statusCode = (result.exception as? BuyPackFailException)?.statusCode
                _buyPackFlow.value = BuyPackResult.BuyPackFail(statusCode)
            }
        }
    }

    fun startBillingConnection(context: Context, purchasesUpdatedListener: PurchaseUpdateListener) {
        inAppBillingManager.startConnection(context, purchasesUpdatedListener)
    }

    /**
     * Returns the result of starting the billing flow directly, not through a StateFlow.
     */
    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        accountId: String
    ): BillingResult {
        return inAppBillingManager.launchBillingFlow(activity, productDetails, accountId)
    }
}
