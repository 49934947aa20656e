/*
 * Lets a screen buy or rent single and bulk episodes and run in-app billing, with each outcome
 * published as a flow for the UI to collect. Episode purchases call use cases inside
 * viewModelScope and send their results as one-shot events on SharedFlows. Billing queries and
 * consumption go through the billing manager and leave their latest outcome in StateFlows. Each of
 * these methods first writes an interim state, then overwrites it with the manager's result. The
 * listener given to registerPurchasesUpdatedListener is passed to the manager when the connection
 * starts, and endBillingConnection ends that connection.
 */
package app.ixrodor

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.billing.BillingManager
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.ProductDetailsResult
import app.billing.PurchasesResult
import bl.AppLog
import app.model.UnitType
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener
import app.sale.model.BuyBulkEpisodeParams
import app.sale.model.BuyBulkEpisodeResult
import app.sale.model.BuyBulkEpisodeUseCase
import app.sale.model.BuyEpisodeParams
import app.sale.model.BuyEpisodeUseCase
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import app.usecase.Result
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.telnelor.fr.vo.product.episode.ProductEpisode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The default arguments create new use cases and a new billing manager for each instance; passing
 * others replaces them, for example in tests.
 */
class PaymentBuyCoinAndEpisodeViewModel(
    application: Application,
    private val buyEpisodeUseCase: BuyEpisodeUseCase = BuyEpisodeUseCase(),
    private val buyBulkEpisodeUseCase: BuyBulkEpisodeUseCase = BuyBulkEpisodeUseCase(),
    private val inAppBillingManager: BillingManager = BillingManager()
) : AndroidViewModel(application) {

    // ---- 購入/レンタル ----
    private val _episodeEvents = MutableSharedFlow<BuyEpisodeUiState>()
    /**
     * This flow has no replay and no buffer, so a result emitted while nothing is collecting is
     * lost. The UI must already be collecting before it requests a purchase.
     */
    val episodeResults: SharedFlow<BuyEpisodeUiState> = _episodeEvents.asSharedFlow()

    // ---- 一括購入/レンタル ----
    private val _bulkBuyEvents = MutableSharedFlow<BuyBulkEpisodeResult>()
    /**
     * Only successful bulk results reach this flow; failures are logged and emit nothing.
     */
    val bulkBuyResults: SharedFlow<BuyBulkEpisodeResult> = _bulkBuyEvents.asSharedFlow()


    // ---- 課金 billingManager ----
    val billingEvents: StateFlow<ConnectionState> = inAppBillingManager.state
    // ---- 商品情報状態管理 ----
    private val _productDetails = MutableStateFlow<ProductDetailsResult>(ProductDetailsResult.ProductDetailsIdle)
    val productDetails: StateFlow<ProductDetailsResult> = _productDetails.asStateFlow()

    // ---- 購入済み商品状態管理 ----
    private val _purchaseList = MutableStateFlow<PurchasesResult>(PurchasesResult.PurchasesLoading)
    val purchaseList: StateFlow<PurchasesResult> = _purchaseList.asStateFlow()

    // ---- 商品消費（Consume）状態管理 ----
    private val _consumeResult = MutableStateFlow<ConsumeResult>(ConsumeResult.ConsumeConnecting)
    /**
     * Despite its name, this holds the consume outcome that consumeItem writes.
     */
    val purchases: StateFlow<ConsumeResult> = _consumeResult.asStateFlow()


    /**
     * エピソード購入
     * @param productId 商品ID
     * @param episodeId エピソードID
     * @param episodeType エピソードタイプ
     * @param isRentMode レンタルかどうか
     */
    fun requestBuyEpisode(
        productId: Long,
        episodeId: Long,
        episodeType: UnitType,
        isRentMode: Boolean
    ) {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a result that
        // arrives after that is never emitted.
        viewModelScope.launch {
            val result = buyEpisodeUseCase.invoke(
                BuyEpisodeParams(
                    productId = productId,
                    episodeId = episodeId,
                    episodeType = episodeType,
                    isRentMode = isRentMode
                )
            )
            // Each call emits exactly one BuyEpisodeUiState, which carries either the exception or
            // the data.
            when (result) {
                is Result.Error -> {
                    _episodeEvents.emit(BuyEpisodeUiState(exception = result.exception))
                }
                is Result.Success -> {
                    _episodeEvents.emit(BuyEpisodeUiState(result = result.data))
                }
            }
        }
    }

    /**
     * エピソード一括購入
     */
    @Suppress("LongParameterList")
    fun requestBuyBulkEpisode(
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        episodeType: UnitType,
        totalPrice: Int,
        bulkBonusCoin: Int,
        todayUpdatedVolumeBonusCoin: Int
    ) {
        viewModelScope.launch {
            val result = buyBulkEpisodeUseCase.invoke(
                BuyBulkEpisodeParams(
                    productId = productId,
                    productTitle = productTitle,
                    episodeIds = episodeIds,
                    episodes = episodes,
                    episodeType = episodeType,
                    totalPrice = totalPrice,
                    bulkBonusCoin = bulkBonusCoin,
                    todayUpdatedVolumeBonusCoin = todayUpdatedVolumeBonusCoin,
                    ixroDorFromInfo = IxroDorFromInfo(
                        IxroDorFrom.PRODUCT_HOME,
                        false
                    )
                )
            )
            when (result) {
                is Result.Error -> {
                    // Only a fixed message is logged here, not the exception itself, and the
                    // collector gets no event for the failure.
                    AppLog.error("unexpected error while bulk buy episode")
                }
                is Result.Success -> {
                    _bulkBuyEvents.emit(result.data)
                }
            }
        }
    }


    /**
     * IAP接続
     * @param purchasesUpdatedListener 購入処理後のレスポンスコールバック
     */
    fun registerPurchasesUpdatedListener(
        purchasesUpdatedListener: PurchaseUpdateListener
    ) {
        // getApplication passes the application context, not an Activity, to the connection.
        inAppBillingManager.startConnection(
            application = getApplication(),
            purchasesUpdatedListener = purchasesUpdatedListener
        )
    }

    /**
     * IAP接続切断
     */
    fun endBillingConnection() {
        // After this, billing calls rely on registerPurchasesUpdatedListener being called again to
        // restart the connection.
        inAppBillingManager.endConnection()
    }


    /**
     * IAP Billing Flow
     * @param activity アクティビティ
     * @param productDetails 商品詳細
     * @param accountId アカウントID
     */
    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        accountId: String
    ): BillingResult {
        // No coroutine is launched here, so this runs on the caller's thread and returns the
        // manager's BillingResult directly.
        return inAppBillingManager.launchBillingFlow(
            activity = activity,
            productDetails = productDetails,
            accountId = accountId,
        )
    }

    /**
     * 型によるIAP商品一覧取得
     * @param productType 商品タイプ
     * @param productIds 商品ID一覧
     */
    fun queryProductDetails(productType: String, productIds: List<String>) {
        // Every call starts its own coroutine. When queries overlap, they can finish in any order,
        // and whichever finishes last decides the stored value.
        viewModelScope.launch {
            // The state is reset to idle before the query. Because StateFlow keeps only its latest
            // value, a slow collector may see only the final result.
            _productDetails.value = ProductDetailsResult.ProductDetailsIdle
            _productDetails.value = inAppBillingManager.queryProductDetails(
                productType,
                productIds
            )
        }
    }

    /**
     * 型によるIAP商品購入済み一覧取得
     * @param productType 商品タイプ
     */
    fun queryPurchasesAsync(productType: String) {
        viewModelScope.launch {
            // This uses the same reset-then-assign pattern, but with PurchasesIdle, which differs
            // from the initial PurchasesLoading.
            _purchaseList.value = PurchasesResult.PurchasesIdle
            _purchaseList.value = inAppBillingManager.queryPurchases(productType)
        }
    }


    /**
     * IAP消費商品消費
     * @param purchaseToken 購入トークン
     */
    fun consumeItem(purchaseToken: String) {
        viewModelScope.launch {
            // ConsumeDisconnected stands as the interim state until consumePurchase returns. A
            // StateFlow does not re-emit a value equal to its current one, so this reset lets a
            // repeated identical result register as a change.
            _consumeResult.value = ConsumeResult.ConsumeDisconnected
            _consumeResult.value = inAppBillingManager.consumePurchase(purchaseToken)
        }
    }
}
