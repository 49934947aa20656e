/*
 * Shows a bottom sheet that offers a coin reward. It counts up to the reward amount, and a tap on
 * the action button first syncs the push token, then requests the reward only if notifications are
 * enabled; otherwise it walks the user through the notification permission. The reward result
 * arrives through the activity-scoped view model's uiState, which is collected while the view is
 * started. The isReceivePending flag is saved across recreation and links a Received state to a
 * request made from this sheet. On success the sheet credits the coins locally, plays a one-shot
 * reward animation and swaps its texts, and the next tap dismisses it and clears the slot.
 */
package com.telnelor.fr.main.cymetor

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.LottieItemBinding2
import bl.AppLog
import app.common.utils.DeviceVibrator
import app.res.AnimationRes
import app.res.IdIds
import app.res.StringRes
import app.caltedex.OpenCymeTorBottomSheet
import analytics.Analytics
import analytics.ChargeAlarmManager
import analytics.DeviceInfo
import analytics.UserPreferences
import com.telnelor.fr.base.DialogHandler
import app.ui.bottomsheet.DefaultBottomSheetDialogFragment
import kotlinx.coroutines.launch
import java.util.Calendar

class CymeTorBottomSheet(
    override val layoutResId: Int = IdIds.welcome_coin_bottom_sheet,
) : DefaultBottomSheetDialogFragment<LottieItemBinding2>() {
    /**
     * Read from the fragment arguments on first use. requireArguments throws if no arguments are
     * set, and the cast fails if the key holds another type.
     */
    private val openCymeTorArgs: OpenCymeTorBottomSheet by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(KEY_OPEN_WELCOME_COIN_BOTTOM_SHEET) as OpenCymeTorBottomSheet
    }

    /**
     * Scoped to the hosting activity, so its uiState can already be Received when this sheet opens
     * or after it is recreated. onReceiveButtonClick and onCancel both branch on that.
     */
    private val viewModel: CymeTorViewModel by activityViewModels()

    // Set once the rationale dialog has led to the permission request
    private var isPermissionGranted = false

    // Set while a receive request from this sheet awaits its result
    private var isReceivePending = false

    /**
     * Registered as a field initializer because AndroidX requires activity result launchers to be
     * registered before the fragment is created. A grant restarts the token sync, whose callback
     * then reads the notification flag again. A denial shows the settings dialog only when the
     * request did not come through the rationale dialog.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        if (isGranted) {
            registerPushToken()
        } else if (!isPermissionGranted) {
            showPermissionDeniedDialog()
        }
    }

    /**
     * Lazy because requireActivity throws until the fragment is attached.
     */
    private val dialogHandler by lazy { DialogHandler(requireActivity()) }
    private val userManager = UserPreferences.getInstance()
    private val notificationManager = ChargeAlarmManager.getInstance()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the pending flag so that a Received emission after recreation still plays the
        // reward once.
        savedInstanceState?.let { isReceivePending = it.getBoolean(KEY_RECEIVE_PENDING) }
        observeReceiveState()
        with(binding) {
            iconView.setAlpha(0f)
            // Shows one zero per digit of the reward until the counter animation overwrites it;
            // for example, 150 gives "000".
            titleText.text = "0".repeat(openCymeTorArgs.cymeTor.rewardAmount.toString().length)
            actionButton.setOnClickListener(::onReceiveButtonClick)
        }
        fadeInView()
        setupLottieAnimation()
        animateCoinCounter()

        Analytics.logEventWithParams(Analytics.EventName.VIEW_BOTTOM_SHEET_CYMETOR, mapOf(Analytics.ParamKey.FROM to openCymeTorArgs.from.value))
    }

    private fun observeReceiveState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle restarts collection each time the view returns to STARTED, and the
            // flow's current value is delivered again at that point.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    when (state) {
                        CymeTorViewModel.UiState.Initial, CymeTorViewModel.UiState.Loading -> {
                        }

                        is CymeTorViewModel.UiState.Received -> {
                            // Without this guard, a replayed or earlier Received state would
                            // credit the coins and run the animations again. Only
                            // requestCoinReceive sets the flag.
                            if (!isReceivePending) return@collect
                            isReceivePending = false
                            enableReceiveButton()

                            // The button stays enabled with the received label, so the next tap
                            // takes the Received branch of onReceiveButtonClick and dismisses the
                            // sheet.
                            setCoinPlaceholderText()
                            addCoins(state.receiveCymeTor.rewardAmount)
                            // Zero is written as the user's last check date once the reward is
                            // credited.
                            userManager.setUserLastCheckDate(0L)

                            playRewardLottie()
                            animateCoinOut()

                            Analytics.logEventWithParams(Analytics.EventName.CYMETOR_GET_COMPLETE)
                            Analytics.logEarnCurrency(state.receiveCymeTor.rewardAmount, Analytics.CurrencyParam.REWARD_ITEM_ID.value, Analytics.CurrencyParam.BuyOrigin.WELCOME_COIN)
                        }

                        // The button is re-enabled so the user can tap again and restart the whole
                        // click flow.
                        CymeTorViewModel.UiState.Failure -> {
                            showReceiveErrorDialog()
                            enableReceiveButton()
                        }
                    }
                }
            }
        }
    }

    /**
     * The button is disabled first so repeated taps cannot start a second token sync or dismissal.
     */
    private fun onReceiveButtonClick(button: View) {
        disableReceiveButton()
        if (viewModel.uiState.value is CymeTorViewModel.UiState.Received) {
            launchReceiveCompletion()
        } else {
            // The receive request is not sent here. registerPushToken's callback decides, through
            // onPermissionResult, whether to receive or to ask for the notification permission.
            registerPushToken()
            sendClickAnalytics()
        }
    }

    private fun setupLottieAnimation() {
        binding.animationView.apply {
            setAnimation(AnimationRes.welcome_coin_idle)
            // Loops the idle animation until playRewardLottie cancels it.
            setRepeatCount(ValueAnimator.INFINITE)
            setRepeatMode(ValueAnimator.RESTART)
            playAnimation()
        }
    }

    private fun animateCoinCounter() {
        // Counts from 0 to the reward over 800 ms, easing in and out.
        val animator = ValueAnimator.ofInt(0, openCymeTorArgs.cymeTor.rewardAmount)
        animator.addUpdateListener(::updateCoinCounterText)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 800
        animator.start()
    }

    private fun updateCoinCounterText(animation: ValueAnimator) {
        // Pads to at least three digits: 7 becomes "007" and 1200 stays "1200".
        val coinText = String.format("%03d", animation.animatedValue)
        binding.titleText.text = coinText
    }

    private fun playRewardLottie() {
        binding.animationView.apply {
            // The idle animation repeats forever, so it is cancelled here and the repeat count is
            // reset to 0 below so the reward animation plays once.
            cancelAnimation()
            setAnimation(AnimationRes.welcome_coin_reward)
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Vibrates the device when the reward animation starts.
                    DeviceVibrator(context).vibrate2()
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            setRepeatCount(0)
            playAnimation()
        }
    }

    private fun setCoinPlaceholderText() {
        binding.actionButton.text = resources.getString(StringRes.welcome_coin_received_button)
    }

    private fun addCoins(coinsToAdd: Int) {
        // Adds to the gift coin total stored in user preferences.
        userManager.userGiftCoinTotal += coinsToAdd
    }

    private fun disableReceiveButton() {
        binding.actionButton.isEnabled = false
        binding.actionButton.isClickable = false
    }

    private fun enableReceiveButton() {
        binding.actionButton.isEnabled = true
        binding.actionButton.isClickable = true
    }

    private fun fadeInView() {
        binding.iconView.animate()
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(1000)
            .alpha(1f)
            .start()
    }

    private fun requestCoinReceive() {
        // Set before the call so that the Received state it leads to passes the guard in
        // observeReceiveState.
        isReceivePending = true
        viewModel.receiveCymeTor(openCymeTorArgs.cymeTor.id)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RECEIVE_PENDING, isReceivePending)
    }

    /**
     * isGranted is the notification-enabled flag read before the token sync. If it is false and
     * the system says a rationale should be shown, an explanatory dialog comes before the
     * permission request. Otherwise the request is launched at once with isPermissionGranted
     * false, so a denial then leads to the settings dialog.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            requestCoinReceive()
        } else {
            enableReceiveButton()
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestNotificationPermission()
            } else {
                setPermissionGranted(false)
            }
        }
    }

    /**
     * Cancelling before the reward is received hands the offer to the view model's alert slot and
     * logs the close; after it is received, the slot is cleared instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        if (viewModel.uiState.value !is CymeTorViewModel.UiState.Received) {
            viewModel.showAlertSlot(openCymeTorArgs.cymeTor)
            Analytics.logEventWithParams(Analytics.EventName.CLOSE_BOTTOM_SHEET_CYMETOR)
        } else {
            viewModel.clearSlot()
        }
    }

    private fun setPermissionGranted(isGranted: Boolean) {
        isPermissionGranted = isGranted
        // The permission request is launched only while the activity exists and is neither
        // finishing nor destroyed; otherwise only the flag changes.
        if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun sendClickAnalytics() {
        // Records whether notifications were on at tap time, as "noti_on" or "noti_off".
        val keepAlive = notificationManager.isNotificationEnabled
        Analytics.logEventWithParams(
            Analytics.EventName.CLK_BOTTOM_SHEET_CYMETOR_GET,
            mapOf(Analytics.ParamKey.STATUS to if (keepAlive) "noti_on" else "noti_off"),
        )
    }

    private fun showReceiveErrorDialog() {
        dialogHandler.showMessage(
            message = resources.getString(StringRes.welcome_coin_error_message),
            positiveButtonMessage = resources.getString(StringRes.OK),
            runnable = null,
        )
    }

    /**
     * Its OK action opens the app's system settings page, where the permission can be turned on by
     * hand.
     */
    private fun showPermissionDeniedDialog() {
        dialogHandler.showMessage(
            message = resources.getString(StringRes.welcome_coin_permission_message),
            positiveButtonMessage = resources.getString(StringRes.OK),
            runnable = { openAppSettings() },
        )
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI selects this app's details page in system settings.
        val uri = Uri.parse("package:${DeviceInfo.getInstance().packageName}")
        intent.data = uri
        startActivityForResult(intent, 0)
    }

    /**
     * Shows the same message as the denied dialog, but OK leads to the system permission request
     * instead of settings.
     */
    private fun requestNotificationPermission() {
        dialogHandler.showMessage(
            message = resources.getString(StringRes.welcome_coin_permission_message),
            positiveButtonMessage = resources.getString(StringRes.OK),
            runnable = { grantPermissionCallback() },
        )
    }

    private fun grantPermissionCallback() {
        setPermissionGranted(true)
    }

    /**
     * Fades both texts to 0.1 alpha over 300 ms. Only after both finish does animateCoinIn swap
     * the texts, so the change happens while they are faded.
     */
    private fun animateCoinOut() {
        val caption = binding.captionText
        val captionExit =
            ObjectAnimator.ofFloat(caption, View.ALPHA, 1f, 0.1f).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }
        val subtitle = binding.subtitleText
        val subtitleExit =
            ObjectAnimator.ofFloat(subtitle, View.ALPHA, 1f, 0.1f).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }
        val textAnimatorSet =
            AnimatorSet().apply {
                playTogether(captionExit, subtitleExit)
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The view may be gone by the time the set ends, and binding is not
                            // touched in that case.
                            if (view != null) animateCoinIn()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    },
                )
            }
        textAnimatorSet.start()
    }

    private fun animateCoinIn() {
        binding.captionText.setText(resources.getString(StringRes.welcome_coin_received_title))
        // Inserts tomorrow's date into the received description.
        binding.subtitleText.setText(resources.getString(StringRes.welcome_coin_received_description, formatCurrentDate()))

        val caption = binding.captionText
        val captionEnter =
            ObjectAnimator.ofFloat(caption, View.ALPHA, 0.1f, 1f).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
            }
        val subtitle = binding.subtitleText
        val subtitleEnter =
            ObjectAnimator.ofFloat(subtitle, View.ALPHA, 0.1f, 1f).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
            }
        val textAnimatorSet =
            AnimatorSet().apply {
                playTogether(captionEnter, subtitleEnter)
            }
        textAnimatorSet.start()
    }

    // Tomorrow's date as dd/MM
    private fun formatCurrentDate(): String {
        // For example, on 31 December adding one day rolls over to 1 January, giving "01/01".
        // MONTH is zero-based, hence the +1.
        with(Calendar.getInstance()) {
            add(Calendar.DATE, 1)
            return "${String.format("%02d", get(Calendar.DATE))}/${String.format("%02d", get(Calendar.MONTH) + 1)}"
        }
    }

    private fun registerPushToken() {
        // The flag is read before the sync and passed unchanged to onPermissionResult, so a change
        // made while the sync runs is not seen until the next call.
        val keepAlive = notificationManager.isNotificationEnabled
        viewModel.updatePushToken(userManager.userPushToken, keepAlive) {
            onPermissionResult(keepAlive)
        }
    }

    private fun launchReceiveCompletion() {
        // Runs in the fragment's lifecycle scope rather than the view's. Any exception from
        // dismiss is logged, and clearSlot still runs.
        lifecycleScope.launch {
            try {
                dismiss()
            } catch (e: Exception) {
                AppLog.logThrowable(e)
            }

            viewModel.clearSlot()
        }
    }

    companion object {
        /**
         * The arguments key that openCymeTorArgs reads the OpenCymeTorBottomSheet from.
         */
        const val KEY_OPEN_WELCOME_COIN_BOTTOM_SHEET = "KEY_OPEN_WELCOME_COIN_BOTTOM_SHEET"
        private const val KEY_RECEIVE_PENDING = "KEY_RECEIVE_PENDING"
    }
}
