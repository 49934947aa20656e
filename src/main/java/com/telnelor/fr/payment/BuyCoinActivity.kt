/*
 * Shows a coin shop: a list whose first row is a header (banner, weekly mission, user coin total)
 * followed by one row per store item, plus a floating pack button that can be shown or hidden.
 * onSetup shows loading, inflates the layout, wires the list and the button, starts collecting
 * three view model flows while the activity is STARTED, and only then asks the view model to load
 * store items. A Success state is copied into fields, which buildStoreList then turns into adapter
 * rows. Tapping a coin item opens a purchase screen for result under code204, and onActivityResult
 * turns each of its result codes into messages, analytics and reloads. onCreate installs the
 * account connect dialog's fragment factory before super.onCreate, so a dialog restored from saved
 * state is also built by it.
 */
package com.telnelor.fr.payment

import account.AccountConnectDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import analytics.AccountManager
import analytics.Analytics
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.UserPreferences
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.ApiClient
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.pack.ui.PackInfoActivity
import com.telnelor.fr.payment.domain.Pack
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo
import app.gift.popup.ShopEntrySource
import coil.load
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.model.BonusType
import app.account.keys.AuthProvider
import app.ixrodor.AccountConnectDialogFactory
import res.CoinShopImages
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringIds
import app.res.StringRes
import app.sale.model.CoinShopHeader
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser

class BuyCoinActivity : BaseActivity() {

    /**
     * Holds result.buyCoinLimit from the last Success; it goes to the adapter as coinLimit and
     * into each purchase intent under the coinCount extra.
     */
    private var coinCount = 0
    /**
     * Holds result.userCoinBonusRate; it goes to the adapter as bonusAmount.
     */
    private var bonusCoins = 0
    private var displayMode: BonusType = BonusType.NONE
    /**
     * Refilled on each Success by clearing first, so items from an earlier load never stay in the
     * list.
     */
    private val storeItems = ArrayList<PaymentStoreItemInfo>()
    private var banner: Banner? = null

    private lateinit var recyclerViewLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: CoinShopAdapter
    private lateinit var welcomePackButton: ImageView
    private val viewModel: BuyCoinViewModel by viewModels()
    /**
     * Set in onPostInit; loaded into the button by both showWelcomePackButton and
     * hideWelcomePackButton.
     */
    private var welcomePackImageRes: Int? = null

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("BuyCoinActivity - initObject")
        welcomePackImageRes = CoinShopImages.imageUrl
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("BuyCoinActivity - initUI")
        showLoadingAndHideContent(StringIds.loading)
        setContentView(IdIds.buyCoin)
        // Order matters: the adapter and the button are lateinit, and the collectors below touch
        // them, so both are bound first. The load request comes last, after the collectors are
        // registered.
        setupRecyclerView()
        bindWelcomePackButton()
        observeStoreItemLoadState()
        observePackButtonUiState()
        observeAccountConnectPopup()
        viewModel.loadCoinStoreItems()
    }

    override fun shouldCheckSession(): Boolean {
        return true
    }

    private fun hideWelcomePackButton() {
        val parent = welcomePackButton.parent as ViewGroup
        welcomePackButton.load(welcomePackImageRes)
        welcomePackButton.visibility = View.GONE
    }

    private fun bindWelcomePackButton() {
        welcomePackButton = findViewById(ResourceIds.welcome_pack_floating_button)
    }

    private fun setupRecyclerView() {
        recyclerViewAdapter = CoinShopAdapter(listener = object : CoinShopAdapter.Listener {
            override fun onListItemForEtcClicked() {
                // The "etc" row simply closes the shop.
                finish()
            }

            override fun onCoinItemClicked(paymentStoreItemInfo: PaymentStoreItemInfo) {
                // Carries the chosen item's id, code, charge, price and bonus plus the current
                // limit; the outcome comes back in onActivityResult under code204.
                val intent = AppIntents.buyCoinAndEpisodeIntent(this@BuyCoinActivity)
                intent.putExtra(AppIntents.paymentModeType, PurchaseType.COIN.code)
                intent.putExtra(AppIntents.chargeItemId, paymentStoreItemInfo.itemId)
                intent.putExtra(AppIntents.chargeItemCode, paymentStoreItemInfo.itemCode)
                intent.putExtra(AppIntents.chargePrice, paymentStoreItemInfo.charge)
                intent.putExtra(AppIntents.chargeRealCoin, paymentStoreItemInfo.price)
                intent.putExtra(AppIntents.chargeBonusCoin, paymentStoreItemInfo.bonusCoin)
                intent.putExtra(AppIntents.coinCount, coinCount)
                startActivityForResult(intent, AppIntents.code204)
            }

            override fun onBannerItemClicked(deepLink: String) {
                val intent = AppIntents.resolveUriIntent(this@BuyCoinActivity, deepLink)

                // Deep links that resolve to PackInfoActivity are started for result with code211,
                // so returning from them reloads the store; any other target is started without a
                // result.
                if (PackInfoActivity::class.java.name == intent.component?.getClassName()) {
                    startActivityForResult(intent, AppIntents.code211)
                } else {
                    startActivity(intent)
                }
            }

            override fun onCoinLimitExceedError(errorMessage: String) {
                showMessage(errorMessage)
            }
        })

        recyclerViewLayoutManager = LinearLayoutManager(this)
        recyclerView = findViewById(ResourceIds.list_recycler_view)
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Tells the view model whether the list is being dragged
                when (newState) {
                    // SCROLL_STATE_SETTLING matches neither branch, so the last value sent stays
                    // in place until the list goes idle.
                    RecyclerView.SCROLL_STATE_DRAGGING -> viewModel.updateConnectState(true)
                    RecyclerView.SCROLL_STATE_IDLE -> viewModel.updateConnectState(false)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    private fun observeAccountConnectPopup() {
        // Guests never collect billing events, so for them neither the finish calls nor the
        // account connect dialog below can happen.
        if (AccountManager.getInstance().loginType == AuthProvider.GUEST) return

        lifecycleScope.launch {
            viewModel.events.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    when (event) {
                        // A reconnect request and a finished setup both close the shop; only a
                        // disconnected service shows the dialog.
                        BillingEvent.ReconnectRequested,
                        BillingEvent.SetupFinished,
                        -> finish()

                        BillingEvent.ServiceDisconnected -> showAccountConnectDialog()
                    }
                }
        }
    }

    private fun observePackButtonUiState() {
        lifecycleScope.launch {
            // distinctUntilChanged sits after flowWithLifecycle, so when the activity is restarted
            // and the same state comes again, the button is not redrawn and no impression is
            // logged twice.
            viewModel.packButtonUiState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect { state ->
                    when (state) {
                        PackButtonUiState.Hidden -> hideWelcomePackButton()
                        is PackButtonUiState.Show -> {
                            // The impression is logged only on a first show, while the button is
                            // made visible for every Show state.
                            if (state.isFirstShow) {
                                Analytics.logEventWithParams(
                                    Analytics.EventName.IMP_PACK_BANNER,
                                    mapOf(Analytics.ParamKey.PARAMS to "${state.pack.id}-coin_shop")
                                )
                            }
                            showWelcomePackButton(state.pack)
                        }
                    }
                }
        }
    }

    private fun observeStoreItemLoadState() {
        lifecycleScope.launch {
            viewModel.uiState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect { state ->
                    when (state) {
                        is CoinStoreResult.Empty -> {
                            // An empty result ends the screen: the dialog is hidden, the
                            // load-failed text is passed to showProgress and the activity
                            // finishes.
                            hideDialog()
                            showProgress(StringRes.storeLoadFailed)
                            finish()
                        }

                        is CoinStoreResult.Pending -> dismissAll()
                        is CoinStoreResult.Success -> {
                            // Fields are updated first because buildStoreList reads them, not the
                            // state object.
                            hideDialog()

                            val result = state.result
                            coinCount = result.buyCoinLimit
                            bonusCoins = result.userCoinBonusRate
                            displayMode = result.userCoinBonusDistributionType
                            storeItems.clear()
                            storeItems.addAll(result.paymentStoreItems)
                            banner = result.banner
                            buildStoreList()
                            hideProgress()
                        }
                    }
                }
        }
    }

    private fun buildStoreList() {
        try {
            val list = ArrayList<ItemData>()
            // The header is always the first row, so the list holds one more row than there are
            // store items; for example, three items give four rows.
            val header = ItemData(ListItemType.COMM_HEADER)
            val json = UserPreferences.getInstance().weeklyMissionJson

            // With no stored JSON the mission is null and the header is built without it. A parse
            // error is caught below and logged, and the adapter keeps its previous list.
            val mission = json?.let {
                GsonJsonParser().fromJson(it, WeeklyCoinMission::class)
            }

            header.tag = CoinShopHeader(banner, mission, UserPreferences.getInstance().userCoinTotal)
            list.add(header)
            for (info in storeItems) {
                val itemData = ItemData(ListItemType.COMM_LIST_ITEM)
                itemData.tag = info
                list.add(itemData)
            }
            // The adapter's limit and bonus settings are assigned before submitList, so the new
            // rows bind with the current values.
            recyclerViewAdapter.coinLimit = coinCount
            recyclerViewAdapter.bonusAmount = bonusCoins
            recyclerViewAdapter.bonusDistributionType = displayMode
            recyclerViewAdapter.submitList(list)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun showAccountConnectDialog() {
        // The display time is saved before the dialog is shown.
        UserPreferences.getInstance().setPaymentAccountConnectPopupLastDisplayedTime(DateUtils.getServerTimeMillis())
        // Built through the factory installed in onCreate, so its dismiss callback saves the
        // hidden-today flag and closes the shop.
        supportFragmentManager.fragmentFactory
            .instantiate(classLoader, AccountConnectDialog::class.java.name)
            .let { it as DialogFragment }
            .show(supportFragmentManager, "AccountConnectDialogFragment")
    }

    private fun showWelcomePackButton(pack: Pack) {
        val parent = welcomePackButton.parent as ViewGroup
        welcomePackButton.load(welcomePackImageRes)
        welcomePackButton.visibility = View.VISIBLE
        // The listener is replaced on each Show, so a click always opens the pack from the latest
        // state.
        welcomePackButton.setOnClickListener {
            val intent = AppIntents.packInfoIntent(this, pack.id)
            intent.putExtra(AppIntents.fgaFrom, ShopEntrySource.COIN_SHOP.value)
            startActivityForResult(intent, AppIntents.code211)
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_PACK_BANNER,
                mapOf(Analytics.ParamKey.PARAMS to "${pack.id}-coin_shop")
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppIntents.code204) {
            if (resultCode == AppIntents.code200) {
                // After a successful purchase a guest gets code200 back and the shop closes. Other
                // users ask the view model whether the connect popup is due, which may lead to a
                // BillingEvent above.
                if (AccountManager.getInstance().loginType == AuthProvider.GUEST) {
                    val intent = Intent()
                    setResult(AppIntents.code200, intent)
                    finish()
                } else {
                    viewModel.checkAccountConnectPopupNeedToOpen()
                }

                // Missing extras fall back to 0 and an empty code, so the earned amount is price
                // plus bonus; for example, 100 and 20 log 120.
                val price = data?.getIntExtra(AppIntents.chargeRealCoin, 0) ?: 0
                val bonus = data?.getIntExtra(AppIntents.chargeBonusCoin, 0) ?: 0
                val itemCode = data?.getStringExtra(AppIntents.chargeItemCode) ?: ""

                // Logged for guests too, because finish() does not stop the rest of this block
                // from running.
                Analytics.logEarnCurrency(price + bonus, itemCode, Analytics.CurrencyParam.BuyOrigin.COIN_SHOP)
            } else if (resultCode == AppIntents.codeMinus500) {
                var errorMessage = getString(StringRes.paymentErrorMessage)

                if (data?.hasExtra(AppIntents.jsonErrorCode) == true) {
                    val errorCode = data.getIntExtra(AppIntents.jsonErrorCode, 0)
                    // A non-zero code is appended to the generic message, but the no-retry code
                    // then replaces the whole message, appended code included.
                    if (errorCode != 0) errorMessage += "\n(error code : $errorCode)"

                    if (errorCode == ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code) {
                        errorMessage = getString(StringRes.paymentErrorMessageNoRetry)
                    }
                }

                // The same text goes to the crash log, to analytics and, without the prefix, to
                // the user before the store reloads.
                val logMessage = "ACTIVITY_ERROR_RESPONSE_CODE : $errorMessage"
                AppLog.recordThrowable(Exception(logMessage))
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_ACTIVITY_RESULT_ERROR_RESPONSE,
                    mapOf(Analytics.ParamKey.PARAMS to logMessage)
                )

                showMessage(errorMessage)
                viewModel.loadCoinStoreItems()
            } else if (resultCode == AppIntents.codeMinus5001) {
                AppLog.debug("ACTIVITY_PAYMENT_CONSUME_RETRY_OK_RESPONSE_CODE")
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_CONSUME_RETRY_OK,
                    mapOf(Analytics.ParamKey.PARAMS to "ACTIVITY_PAYMENT_CONSUME_RETRY_OK_RESPONSE_CODE")
                )
                showMessage(StringRes.paymentRetryOkMessage)
                viewModel.loadCoinStoreItems()
            } else if (resultCode == AppIntents.defaultCode) {
                AppLog.debug("ACTIVITY_DEFAULT_RESPONSE_CODE")
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_DEFAULT_RESPONSE,
                    mapOf(Analytics.ParamKey.PARAMS to "ACTIVITY_DEFAULT_RESPONSE_CODE")
                )

                // The default code reloads the store only when no data intent came back.
                if (data == null) {
                    viewModel.loadCoinStoreItems()
                }
            } else if (resultCode == AppIntents.codeMinus5101) {
                // This code is only logged, with no message and no reload.
                AppLog.debug("ACTIVITY_PAYMENT_RETRY_ERROR_FINISH_RESPONSE_CODE")
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_RETRY_ERROR_FINISH,
                    mapOf(Analytics.ParamKey.PARAMS to "ACTIVITY_PAYMENT_RETRY_ERROR_FINISH_RESPONSE_CODE")
                )
            } else if (resultCode == AppIntents.codeMinus5201) {
                AppLog.debug("ACTIVITY_PAYMENT_PENDING_STATE_RESPONSE_CODE")
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_PENDING_STATE,
                    mapOf(Analytics.ParamKey.PARAMS to "ACTIVITY_PAYMENT_PENDING_STATE_RESPONSE_CODE")
                )
                showMessage(StringRes.pendingStateMessage)
                viewModel.loadCoinStoreItems()
            }
        } else if (requestCode == AppIntents.code211) {
            // Any return from the pack screen reloads the store, whatever its result code.
            viewModel.loadCoinStoreItems()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because fragments restored from saved
        // state are created there. Its callback stores the dismiss choice and closes the shop.
        supportFragmentManager.fragmentFactory = AccountConnectDialogFactory { dismiss ->
            UserPreferences.getInstance().setPaymentAccountConnectPopupHiddenToday(dismiss)
            finish()
        }

        super.onCreate(savedInstanceState)
        AppLog.debug("BuyCoinActivity - onCreate")
        // The event is posted each time the activity is created, before any content is set up.
        NotificationCenter.getInstance().postEvent("ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY")
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume, not only when the activity is first created.
        Analytics.logScreenView(this, Analytics.ScreenName.COIN_CHARGE)
    }
}
