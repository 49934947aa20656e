/*
 * Runs the full-screen audiobook player for one product episode and shows an end-of-episode
 * overlay (the blurred "welmeVan" layout) with next-episode and recommendation content. Product
 * and episode come from the application cache in onSetup, and they are replaced by PlayerManager's
 * current params whenever initPlayer runs. Playback itself lives in the shared PlayerManager:
 * bindPlayerSource prepares it, and the activity only binds a PlayerControlView to it and reacts
 * to notifications. The expected order is onSetup, then onSetupViews (layout, observers, player,
 * controls, overlay), then onCreate's restore logic. Two saved-state flags make sure the
 * recommendation log and the target popup fire at most once per episode.
 */
package com.telnelor.fr.kotlin.activity.viewer

import analytics.Analytics
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import analytics.AppIntents as IntentFactory
import analytics.NotificationCenter
import analytics.IntentNavigator
import analytics.UserPreferences as UserManager
import app.common.utils.DateUtils
import app.common.utils.DimenUtils as DisplayUtil
import app.common.utils.GsonJsonParser
import bl.AppLog
import com.telnelor.fr.view.ResizableCustomImageView
import appconfig.AppConfig
import dialog.GuideDialog
import dialog.PickerDialog
import app.popup.TargetPopupDialog
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import guide.GuideDialogData
import network.ApiClient
import org.json.JSONObject
import com.telnelor.fr.data.entities.popup.target.Target as TargetPopupVO
import purchase.BuyMenuFactory
import recommend.RecommendLogData
import recommend.RecommendLogItem
import request.RecommendLogRequest
import viewer.PlayerManager
import viewer.ViewerParamsHelper
import app.product.episode.ProductEpisodeVO as EpisodeVO
import com.telnelor.fr.data.entities.product.ProductEpisodeEndViewInfo as ProductEpisodeEndViewInfoVO
import app.product.episode.ProductInfo as ProductVO
import analytics2.TrackingScreen
import app.common.utils.loadImage
import app.model.UnitType
import app.status.UpdateType as IconType
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct

class AudioBookViewerActivity : BaseActivity() {
    /**
     * Read lazily from the launching intent, with 0 when absent; it is passed to
     * PlayerManager.preparePlayer through the `source` alias.
     */
    private val sourceId: Long by lazy { intent.getLongExtra(IntentFactory.EXTRA_SOURCE_ID, 0L) }
    private val productId: Long by lazy { intent.getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0) }
    /**
     * Empty when the extra is missing; onNextEpisodeClicked only logs it as an event name when it
     * is non-empty.
     */
    private val nextEpisodeTag: String by lazy { intent.getStringExtra(IntentFactory.EXTRA_NEXT_EPISODE_TAG) ?: "" }
    private val nextActionUrl: String by lazy { intent.getStringExtra(IntentFactory.EXTRA_NEXT_ACTION_URL) ?: "" }
    /**
     * Set from the intent in onSetup and overwritten by initPlayer when PlayerManager reports a
     * different current episode, so it can drift from the intent's original value.
     */
    private var episodeId: Long = 0
    /**
     * Bundle keys for the two once-only flags below; onSaveInstanceState writes them and
     * restoreState reads them back.
     */
    private val stateKeyRecommendLoaded = "mSentWelmeVanToros"
    /**
     * True once showWelmeVan has sent the recommendation log, which blocks a second send until
     * resetRecommendLoaded clears it.
     */
    private var recommendLoaded = false
    private val stateKeyTargetPopupShown = "mShownWelmeVanTargetPopup"
    private var targetPopupShown = false
    private lateinit var product: ProductVO
    private lateinit var episode: EpisodeVO
    /**
     * Looked up in setupPlayerControls; stays null until then, so every use goes through a null
     * check.
     */
    private var playerControl: PlayerControlView? = null
    /**
     * Kept so setupPlayerControls can remove the previous listener before adding a new one,
     * because initPlayer can run it more than once.
     */
    private var scrubListener: TimeBar.OnScrubListener? = null
    private var welmeVanLayout: BlurView? = null
    private var player: SimpleExoPlayer? = null
    // play speeds from 0.5 to 2.0 in steps of 0.1
    private val speedList = arrayListOf<Float>().apply {
        // 5..20 is inclusive, which gives 16 entries: index 0 is 0.5, index 5 is 1.0 and index 15
        // is 2.0.
        for (i in 5..20) {
            add(i / 10.0f)
        }
    }
    /**
     * Starts from the saved user preference; applyPlaySpeed writes it back, so a chosen speed
     * carries over to later sessions.
     */
    private var playSpeed: Float = UserManager.getInstance().getAudioBookPlaySpeed()
    override fun onSetup() {
        super.onSetup()
        // The episode id is read eagerly here, not lazily, because initPlayer can replace it
        // later.
        episodeId = intent.getLongExtra(IntentFactory.EXTRA_EPISODE_ID, 0)
        val networkedProduct = AppGlobalApplication.getCachedProduct(productId)
        if (networkedProduct != null) {
            product = networkedProduct
        }
        val networkedEpisode = AppGlobalApplication.getCachedEpisode(episodeId)
        if (networkedEpisode != null) {
            episode = networkedEpisode
        }
        // Rejects the launch when an id is missing, when either cache lookup failed, or when this
        // episode or its next episode is of VOLUME type; in any of those cases the activity shows
        // an error toast and finishes.
        if (productId == 0L || episodeId == 0L ||
            !::product.isInitialized || !::episode.isInitialized ||
            episode.episodeType == UnitType.VOLUME ||
            (episode.nextProductEpisode != null)
            && (episode.nextProductEpisode?.episodeType == UnitType.VOLUME)
        ) {
            showToast(R.string.common_error_message)
            finish()
        }
    }

    override fun onSetupViews() {
        super.onSetupViews()
        // Skips all view setup when onSetup has already called finish(), so no layout or observers
        // get created for a rejected launch.
        if (isFinishing) {
            return
        }
        // Checks again for uninitialized product or episode, because the lateinit fields would
        // throw on first access below.
        if (!::product.isInitialized || !::episode.isInitialized || episode.episodeType == UnitType.VOLUME) {
            showToast(R.string.common_error_message)
            finish()
            return
        }
        // The order matters: the layout must exist before any findViewById, and the player must be
        // prepared by bindPlayerSource before setupPlayerControls attaches it to the control view.
        setContentView(R.layout.activity_audio_book_viewer)
        registerNotifications()
        bindPlayerSource()
        setupPlayerControls()
        setupWelmeVan()
    }

    /**
     * Builds the result the caller gets back, tagged with RESULT_CODE_VIEWER; the analytics
     * params, playback URL and result flag are all computed from the current episode and intent at
     * this moment. Any failure is logged, and the activity then finishes without a result.
     */
    private fun putResult() {
        try {
            val intent = Intent()
            intent.putExtra(IntentFactory.EXTRA_FROM_VIEWER, true)
            intent.putExtra(IntentFactory.EXTRA_ANALYTICS_PARAMS, analyticsParams)
            intent.putExtra(IntentFactory.EXTRA_PLAYBACK_URL, playbackUrl)
            val resultFlag = ViewerParamsHelper.getResultFlag(product, episode)
            intent.putExtra(IntentFactory.EXTRA_RESULT_FLAG, resultFlag)
            setResult(IntentFactory.RESULT_CODE_VIEWER, intent)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun showAutoPlaySnackbar() {
        try {
            // Uses a standard Snackbar only as a container: its own text is hidden, and a custom
            // layout is inserted at index 0 so it draws first inside the snackbar.
            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG)
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            val snackbarText: TextView = snackbarLayout.findViewById(R.id.snackbar_text)
            snackbarText.visibility = View.INVISIBLE
            val customSnackbarView =
                layoutInflater.inflate(R.layout.audio_book_player_custom_snackbar, null)
            val textView: TextView = customSnackbarView.findViewById(R.id.custom_message)
            // The message reflects the mode after the toggle, because callers change the
            // preference before calling this method.
            if (UserManager.getInstance().isAudioBookAutoPlayMode()) {
                textView.setText(R.string.audio_book_viewer_activity_auto_play_mode_on_toast_message)
            } else {
                textView.setText(R.string.audio_book_viewer_activity_auto_play_mode_off_toast_message)
            }
            // Tapping the message opens a help article and closes the player; if no intent can be
            // built, nothing happens.
            customSnackbarView.setOnClickListener { _ ->
                val intent = IntentFactory.getHelpArticleIntent(
                    this@AudioBookViewerActivity, "360060073832"
                )
                if (intent != null) {
                    this@AudioBookViewerActivity.startActivity(intent)
                    this@AudioBookViewerActivity.finish()
                }
            }
            snackbarLayout.setPadding(0, 0, 0, 0)
            snackbarLayout.addView(customSnackbarView, 0)
            snackbar.show()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Shows a picker of the 16 speeds; only the confirm callback changes the speed, and scrolling
     * through items does nothing.
     */
    private fun showPlaySpeedPicker() {
        val picker = PickerDialog.Builder<Float>(this)
        picker.setTitle(getString(R.string.audio_book_view_activity_view_speed_setting_picker_title_text))
        picker.setConfirmButtonText(getString(R.string.audio_book_view_activity_view_speed_setting_picker_confirm_button_text))
        picker.setOnConfirmListener(object : PickerDialog.OnConfirmListener<Float> {
            override fun onConfirm(value: Float?) {
                // A null confirmation keeps the current speed and still reapplies it.
                playSpeed = value ?: playSpeed
                applyPlaySpeed(playSpeed)
            }
        })
        picker.setCancelButtonText(getString(R.string.audio_book_view_activity_view_speed_setting_picker_cancel_button_text))
        picker.setAdapter(object : PickerDialog.ItemProvider<Float> {
            override fun getItemCount(): Int {
                return speedList.size
            }

            override fun getItemText(position: Int): String {
                val str = speedList[position].toString()
                return "$str ×"
            }

            override fun getItem(position: Int): Float {
                return speedList[position]
            }

            override fun onItemSelected(position: Int, value: Float?) {
                // no impl
            }
        })
        // Preselects the current speed; indexOf returns -1 when the stored speed does not exactly
        // equal one of the list's Float values.
        picker.build().showWithSelection(speedList.indexOf(playSpeed))
    }

    private fun showTargetPopupIfNeeded() {
        try {
            // The playback URL string is parsed as JSON describing a target popup; an empty string
            // or an already-shown popup skips parsing entirely.
            val playbackUrl: String = this.playbackUrl
            if (playbackUrl.isEmpty() || targetPopupShown) {
                return
            }
            val target = TargetPopupVO::class.java
            val vo: TargetPopupVO? = GsonJsonParser().fromJson(playbackUrl, target.kotlin)
            // The popup shows only for the VIEWER_END type, and it is marked shown only after it
            // actually shows, so other types can be checked again on a later call.
            if (vo != null && vo.type == TrackingScreen.VIEWER_END) {
                TargetPopupDialog(this, vo).show()
                targetPopupShown = true
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun updateAutoPlayIcon() {
        // The icon lives inside the control view, so nothing changes before setupPlayerControls
        // has set playerControl.
        val autoPlayIcon: ImageView? = playerControl?.findViewById(R.id.auto_play_mode)
        if (UserManager.getInstance().isAudioBookAutoPlayMode()) {
            autoPlayIcon?.setImageResource(R.drawable.player_ico_auto_play_on)
        } else {
            autoPlayIcon?.setImageResource(R.drawable.player_ico_auto_play_off)
        }
    }

    /**
     * Re-attaches this activity to the player PlayerManager already holds, either after recreation
     * or on a refresh notification. It then rebuilds the controls and overlay for whatever episode
     * is now current, and hides the overlay.
     */
    private fun initPlayer() {
        player = PlayerManager.player
        playerControl?.player = player
        playerControl?.setShowTimeoutMs(0)
        val params = PlayerManager.currentParams
        // When PlayerManager has moved on to another episode (for example through auto play), the
        // activity adopts it. The new id is also written into the intent, because analyticsParams,
        // playbackUrl and bindPlayerSource's Params read the intent.
        if (params != null) {
            product = params.product
            episode = params.episode
            episodeId = params.episode.getId()
            intent.putExtra(IntentFactory.EXTRA_EPISODE_ID, episodeId)
        }
        setupPlayerControls()
        setupWelmeVan()
        hideWelmeVan()
    }

    private fun showWelmeVanInfo() {
        // Replaces the next-episode card with a single message when there is no next episode.
        findViewById<View>(R.id.next_episode_info_layout).visibility = View.GONE
        findViewById<View>(R.id.next_episode_read_layout).visibility = View.GONE
        val welmeVanInfoText: TextView = findViewById(R.id.next_episode_is_none_message)
        welmeVanInfoText.visibility = View.VISIBLE
        // The checks run in priority order: not on sale, then web-only, then series magazine, then
        // finished versus ongoing serialization. A product that is not OPEN gets the stop-sale
        // text even if it is also web-only.
        if (product.saleStatus != ProductVO.SaleStatus.OPEN) {
            welmeVanInfoText.setText(R.string.viewer_end_info_stop_sale)
        } else if (product.isWebOnly) {
            welmeVanInfoText.setText(R.string.viewer_end_info_only_web)
        } else if (product.productKindValue == ProductVO.ProductKind.SERIES_MAGAZINE) {
            welmeVanInfoText.setText(R.string.viewer_end_info_series_magazine)
        } else {
            if (product.publishStatus == ProductVO.SerialStatus.FINISH) {
                welmeVanInfoText.setText(R.string.viewer_end_info_coming_soon_finish)
            } else {
                welmeVanInfoText.setText(R.string.viewer_end_info_coming_soon)
            }
        }
    }

    /**
     * Updates the "N ×" label on the speed button, pushes the speed to PlayerManager and saves it
     * as the user preference.
     */
    private fun applyPlaySpeed(speed: Float) {
        playerControl?.let {
            (it.findViewById<TextView?>(R.id.play_speed))?.text = "$speed ×"
        }
        PlayerManager.setPlaySpeed(playSpeed)
        UserManager.getInstance().setAudioBookPlaySpeed(speed)
    }

    /**
     * Swaps the control icons between dimmed and normal sets depending on the player state; any
     * other state (idle, ended) leaves the icons as they are.
     */
    fun setControlsDimmed(state: Int) {
        // Logs a null control view as an exception instead of throwing, because this method is
        // public and can be called before setupPlayerControls has run.
        val control: PlayerControlView = (playerControl ?: run {
            AppLog.logException(Exception("mAudioPlayerControlView is null"))
            return
        })
        if (state == Player.STATE_BUFFERING) {
            (control.findViewById<TextView>(R.id.exo_position)).setTextColor(
                ContextCompat.getColor(this, R.color.app_font_color_gray_ac))
            (control.findViewById<ImageView>(R.id.custom_exo_prev)).setImageResource(R.drawable.player_ico_back_dimmed)
            (control.findViewById<ImageView>(R.id.custom_exo_rew)).setImageResource(R.drawable.player_ico_rewind_dimmed)
            (control.findViewById<ImageView>(R.id.exo_play)).setImageResource(R.drawable.player_ico_play_dimmed)
            (control.findViewById<ImageView>(R.id.exo_pause)).setImageResource(R.drawable.player_ico_pause_dimmed)
            (control.findViewById<ImageView>(R.id.custom_exo_ffwd)).setImageResource(R.drawable.player_ico_forward_dimmed)
            (control.findViewById<ImageView>(R.id.custom_exo_next)).setImageResource(R.drawable.player_ico_skip_dimmed)
        } else if (state == Player.STATE_READY) {
            (control.findViewById<TextView>(R.id.exo_position)).setTextColor(
                ContextCompat.getColor(this, R.color.app_font_color_white))
            (control.findViewById<ImageView>(R.id.custom_exo_prev)).setImageResource(R.drawable.player_ico_back)
            (control.findViewById<ImageView>(R.id.custom_exo_rew)).setImageResource(R.drawable.player_ico_rewind)
            (control.findViewById<ImageView>(R.id.exo_play)).setImageResource(R.drawable.player_ico_play)
            (control.findViewById<ImageView>(R.id.exo_pause)).setImageResource(R.drawable.player_ico_pause)
            (control.findViewById<ImageView>(R.id.custom_exo_ffwd)).setImageResource(R.drawable.player_ico_forward)
            // In the ready state, the skip icon stays dimmed when there is no next episode, which
            // matches setupPlayerControls leaving that button without a listener.
            if (episode.nextProductEpisode == null) {
                (control.findViewById<ImageView>(R.id.custom_exo_next)).setImageResource(R.drawable.player_ico_skip_dimmed)
            } else {
                (control.findViewById<ImageView>(R.id.custom_exo_next)).setImageResource(R.drawable.player_ico_skip)
            }
        }
    }

    /**
     * Fills one of the three recommendation thumbnails: the image, the title with an optional
     * NEW/UP icon, the band-type icon and the business-model badge. Unknown types hide their icon
     * instead of showing a stale one.
     */
    private fun loadRecommendItem(view: View, productVO: RecommendProduct) {
        view.visibility = View.VISIBLE
        val imageBorder: View = view.findViewById(R.id.image_border)
        imageBorder.setBackgroundResource(R.drawable.audio_book_end_viewer_border_thumbnail)
        val productImage: ResizableCustomImageView = view.findViewById(R.id.product_image)
        productImage
            .loadImage(productVO.thumbnailImageUrl, productImage.placeHolderResId)
        val thumbnailTitle: TextView = view.findViewById(R.id.thumbnail_title)
        thumbnailTitle.setTextColor(resources.getColor(R.color.app_font_color_gray_fc))
        thumbnailTitle.text = productVO.title
        // Each branch sets or clears the compound drawable, because thumbnail views are reused
        // across bindings; the 3dp padding applies only when an icon is shown.
        when (productVO.iconType) {
            IconType.NEW -> {
                thumbnailTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.home_ico_list_new), null, null, null)
                thumbnailTitle.compoundDrawablePadding = DisplayUtil.dpToPx(3)
            }
            IconType.UP -> {
                thumbnailTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.home_ico_list_up), null, null, null)
                thumbnailTitle.compoundDrawablePadding = DisplayUtil.dpToPx(3)
            }
            else -> {
                thumbnailTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                thumbnailTitle.compoundDrawablePadding = 0
            }
        }
        val bandType: ImageView = view.findViewById(R.id.band_type)
        bandType.visibility = View.VISIBLE
        // Matches on the enum constant's name string, so a renamed constant falls into the hidden
        // branch.
        when (productVO.bandType.name) {
            "SMARTOON" -> {
                bandType.setImageResource(R.drawable.common_ico_smartoon_m)
            }
            "NOVEL" -> {
                bandType.setImageResource(R.drawable.common_ico_novel)
            }
            "AUDIOBOOK" -> {
                bandType.setImageResource(R.drawable.common_ico_audio)
            }
            else -> {
                bandType.visibility = View.GONE
            }
        }
        val bmTypeBadge: ImageView = view.findViewById(R.id.bm_type_badge)
        bmTypeBadge.visibility = View.VISIBLE
        when (productVO.bmType.name) {
            "WAIT_FREE" -> {
                bmTypeBadge.setImageResource(R.drawable.common_ico_mateba_m)
            }
            "FREE_PLUS" -> {
                bmTypeBadge.setImageResource(R.drawable.common_ico_0_m)
            }
            else -> {
                bmTypeBadge.visibility = View.GONE
            }
        }
        view.setOnClickListener {
            onRecommendItemClicked(view, productVO)
        }
    }

    /**
     * Opens the recommended product's link along with the recommend id and item position, asks the
     * episode list screen to close, and then finishes this player.
     */
    private fun onRecommendItemClicked(view: View, productVO: RecommendProduct) {
        val context = view.context
        IntentNavigator.openLinkWithIndex(
            context,
            productVO.scheme,
            episode.productEpisodeEndViewInfo?.torosRecommendId,
            productVO.torosItemPosition,
            "welmevan - ${productVO.productId}"
        )
        // This event name is also posted by onProductHomeClicked; observers of it are outside this
        // class.
        NotificationCenter.getInstance()
            .postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE")
        finish()
        Analytics.logEventWithParams(Analytics.EventName.PLAYER_END,
            mapOf(Analytics.ParamKey.__EVENT_NAME to "CLK_recommend_product"))
    }

    /**
     * Shows the scrub time in a floating label and centers the label over the thumb's position
     * along the bar.
     */
    private fun updateScrubPreview(bar: DefaultTimeBar, label: TextView, value: Long) {
        try {
            val text = DateUtils.formatPlayTime(value)
            label.text = text
            val currentPlayer: SimpleExoPlayer = player ?: return
            // Example: value 30,000 ms in a 120,000 ms track gives 25 percent. With a 1000 px bar,
            // 20dp equal to 20 px and an 80 px label, x = 980 × 25 / 100 − 40 = 205.
            val percent = value.toFloat() / currentPlayer.duration.toFloat() * 100F
            val x =
                (bar.width.toFloat() - DisplayUtil.dpToPx(20)) * (percent) / 100f - label.width / 2 + DisplayUtil.dpToPx(
                    0)
            label.x = x
            val control: PlayerControlView = playerControl ?: return
            val position: TextView? =
                control.findViewById(R.id.exo_position)
            // Refreshes the position text from the player's actual position, not from the scrub
            // value.
            position?.text = DateUtils.formatPlayTime(currentPlayer.currentPosition)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording of this window in every non-debug build.
     */
    private fun preventScreenshots() {
        if (AppConfig.IS_DEBUG) {
            return
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Handles the fatal-error message: it closes the player, asks the product home to reload, and
     * clears PlayerManager's stored errors so they are not shown again on the next resume.
     */
    private fun onReloadFinished(activity: AudioBookViewerActivity) {
        activity.finish()
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        PlayerManager.clearErrorMessages()
    }

    /**
     * Retries by tapping the play button through the control view, then clears the stored error
     * messages.
     */
    private fun onRetryClicked(activity: AudioBookViewerActivity) {
        activity.clickPlayButton()
        PlayerManager.clearErrorMessages()
    }

    private fun onRetryCancelled() {
        PlayerManager.clearErrorMessages()
    }

    /**
     * Private aliases over the lazy intent extras; the click handlers and the notification
     * observer read them through these properties.
     */
    private val source: Long
        private get() = sourceId
    private val next: String
        private get() = nextEpisodeTag
    private val productIdForExtra: Long
        private get() = productId
    private val nextUrl: String
        private get() = nextActionUrl

    /**
     * Sets up the end-of-episode overlay: a BlurView over root_view with a 10f radius that updates
     * automatically, its buttons and the recommendations. The overlay starts INVISIBLE and is
     * shown only through showWelmeVan.
     */
    private fun setupWelmeVan() {
        val decorView = window.decorView
        val rootView = findViewById<ViewGroup>(R.id.root_view)
        // The window background is used as the frame-clear drawable so transparent areas blur
        // against the real background.
        val windowBackground: Drawable? = decorView.background
        welmeVanLayout = findViewById(R.id.viewer_end_layout)
        welmeVanLayout?.setupWith(rootView)?.setFrameClearDrawable(windowBackground)
            ?.setBlurAlgorithm(RenderScriptBlur(this))?.setBlurRadius(10f)?.setBlurAutoUpdate(true)?.setHasFixedTransformationMatrix(false)
        // A click listener, even an empty one, makes the overlay itself clickable.
        welmeVanLayout?.setOnClickListener { onBlurClicked(it) }
        welmeVanLayout?.visibility = View.INVISIBLE

        val activity = this
        findViewById<View>(R.id.viewer_end_close).setOnClickListener { view ->
            onWelmeVanCloseClicked(activity, view)
        }

        bindRecommendList()

        findViewById<View>(R.id.player_replay).setOnClickListener { view ->
            onReplayClicked(activity, view)
        }

        findViewById<View>(R.id.redirect_product_home).setOnClickListener { view ->
            onProductHomeClicked(activity, view)
        }

        // With a next episode, the card shows its cover, badge, titles and play time; without one,
        // showWelmeVanInfo shows a message instead.
        if (episode.nextProductEpisode == null) {
            showWelmeVanInfo()
        } else {
            findViewById<View>(R.id.next_episode_info_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.next_episode_read_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.next_episode_is_none_message).visibility = View.GONE

            val nextEpisodeThumbnailImage: ImageView = findViewById(R.id.next_episode_image)
            val url: String = episode.nextProductEpisode!!.getCoverUrl()
            nextEpisodeThumbnailImage
                .loadImage(
                    url,
                    0,
                    0,
                    true
                )

            val nextEpisodeBmTypeBadge: ImageView = findViewById(R.id.next_episode_bm_type_badge)
            nextEpisodeBmTypeBadge.visibility = View.VISIBLE

            // The badge uses the current product's business-model type, not a property of the next
            // episode.
            when (product.bmType.name) {
                "WAIT_FREE" -> {
                    nextEpisodeBmTypeBadge.setImageResource(R.drawable.common_ico_mateba_bs)
                }
                "FREE_PLUS" -> {
                    nextEpisodeBmTypeBadge.setImageResource(R.drawable.common_ico_0_bs)
                }
                else -> {
                    nextEpisodeBmTypeBadge.visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.next_episode_title).text = episode.nextProductEpisode?.getEpisodeTitle()
            findViewById<TextView>(R.id.next_episode_product_title).text = product.title
            findViewById<TextView>(R.id.next_episode_play_time).text = episode.nextProductEpisode?.playTime

            val nextEpisodeMoveButton: TextView = findViewById(R.id.next_episode_read_text)
            // The button keeps its layout text unless the next episode is a free ticket.
            if (episode.nextProductEpisode!!.isFreeTicket()) {
                nextEpisodeMoveButton.setText(R.string.audio_book_viewer_activity_viewer_end_next_episode_read_button_for_free)
            }

            val nextEpisodeMovieGuide: View = findViewById(R.id.next_episode_ad_movie_guide)
            nextEpisodeMovieGuide.visibility = View.GONE

            val nextEpisodeRead: View = findViewById(R.id.next_episode_read)
            nextEpisodeRead.setOnClickListener { view ->
                onNextEpisodeClicked(activity, view)
            }
        }
    }

    // Consumes taps on the overlay so they don't reach the player below.
    private fun onBlurClicked(view: View) {
    }

    /**
     * Closing only hides the overlay; the player and the activity stay as they are.
     */
    private fun onWelmeVanCloseClicked(activity: AudioBookViewerActivity, view: View) {
        activity.hideWelmeVan()
        Analytics.logEventWithParams(Analytics.EventName.PLAYER_END,
            mapOf(Analytics.ParamKey.__EVENT_NAME to "CLK_close"))
    }

    /**
     * Replay hides the overlay, rewinds to 0 and starts playback through the play button so the
     * control view handles the play action.
     */
    private fun onReplayClicked(activity: AudioBookViewerActivity, view: View) {
        activity.hideWelmeVan()
        activity.player?.seekTo(0)
        activity.clickPlayButton()

        Analytics.logEventWithParams(Analytics.EventName.PLAYER_END,
            mapOf(Analytics.ParamKey.__EVENT_NAME to "CLK_rewind"))
    }

    /**
     * Sets the viewer result before finishing so the caller receives it, and asks the episode list
     * screen to close.
     */
    private fun onProductHomeClicked(activity: AudioBookViewerActivity, view: View) {
        activity.putResult()

        NotificationCenter.getInstance()
            .postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE")

        activity.finish()
        Analytics.logEventWithParams(Analytics.EventName.PLAYER_END,
            mapOf(Analytics.ParamKey.__EVENT_NAME to "CLK_product_home"))
    }

    /**
     * Disables the button for one second to prevent double taps that could open the next episode
     * twice.
     */
    private fun onNextEpisodeClicked(activity: AudioBookViewerActivity, view: View) {
        view.isClickable = false
        view.postDelayed({ enableClick(view) }, 1000L)

        // Resets the next episode's start position to 0 so it starts from the beginning.
        activity.episode.nextProductEpisode!!.setStartPosition(0, "")
        // When a next-action URL was provided, it is opened in addition to, not instead of,
        // opening the episode below.
        if (activity.nextUrl.isNotEmpty()) {
            IntentNavigator.openLink(activity, activity.nextUrl, "")
        }

        if (activity.next.isNotEmpty()) {
            Analytics.logEventWithParams(Analytics.EventName.PLAYER_END, mapOf(Analytics.ParamKey.__EVENT_NAME to activity.next))
        }
        Analytics.logEventWithParams(Analytics.EventName.PLAYER_END,
            mapOf(Analytics.ParamKey.__EVENT_NAME to "CLK_next_episode"))

        val nextEpisode: EpisodeVO = activity.episode.nextProductEpisode!!
        BuyMenuFactory.openEpisode(activity, activity.product, nextEpisode)
    }

    private fun enableClick(view: View) {
        view.isClickable = true
    }

    /**
     * Hides the recommendation block and all three thumbnails first, then shows only what the
     * end-view info provides. With no list or an empty list, the block stays hidden.
     */
    private fun bindRecommendList() {
        val recommendView = findViewById<View>(R.id.audio_book_viewer_end_recommend_list)
        recommendView.visibility = View.INVISIBLE

        val thumbnails = arrayListOf<View>()
        thumbnails.add(findViewById(R.id.thumbnail01))
        thumbnails.add(findViewById(R.id.thumbnail02))
        thumbnails.add(findViewById(R.id.thumbnail03))

        thumbnails[0].visibility = View.INVISIBLE
        thumbnails[1].visibility = View.INVISIBLE
        thumbnails[2].visibility = View.INVISIBLE

        val recommendItems: ProductEpisodeEndViewInfoVO? = episode.productEpisodeEndViewInfo
        if (recommendItems == null || recommendItems.recommendProducts == null || recommendItems.recommendProducts.size <= 0) {
            return
        }

        recommendView.visibility = View.VISIBLE

        var i = 0
        // Items are placed into the thumbnails by position; a failure while binding one item is
        // logged and the loop continues with the next.
        for (productVO in episode.productEpisodeEndViewInfo!!.recommendProducts) {
            try {
                loadRecommendItem(thumbnails[i], productVO)
            } catch (e: Exception) {
                AppLog.logException(e)
            }
            i++
        }
    }

    private fun bindPlayerSource() {
        // Playback resumes from the saved audiobook position in the episode's playback history.
        val position = episode.playbackHistory.audioBookCurrentPosition
        // The access permission data is required here; an episode without it throws during
        // onSetupViews.
        val audioDataToken: String = episode.productEpisodeAccessPermissionData!!.audioDataToken
        val audioDataUrl: String = episode.productEpisodeAccessPermissionData!!.audioDataUrl
        val previous = episode.prevProductEpisode
        val next = episode.nextProductEpisode

        val params =
            PlayerManager.Params(product, episode, audioDataToken, audioDataUrl, previous, next, position, intent)
        // The next-action URL is given to PlayerManager before the player is prepared.
        PlayerManager.setNextActionUrl(nextUrl)
        player = PlayerManager.preparePlayer(this, source, params)
    }

    /**
     * Binds the control view to the current player and wires its buttons. It can run more than
     * once (from onSetupViews and from initPlayer), so the scrub listener is swapped rather than
     * added twice.
     */
    private fun setupPlayerControls() {
        playerControl = findViewById(R.id.player_control_view)
        playerControl?.player = player
        // A timeout of 0 keeps the controls visible all the time instead of letting them
        // auto-hide.
        playerControl?.setShowTimeoutMs(0)

        val activity = this
        val playerControlView = playerControl!!

        playerControlView.findViewById<View>(R.id.viewer_close).setOnClickListener { view ->
            onViewerCloseClicked(activity, view)
        }

        val autoPlayMode = playerControlView.findViewById<ImageView>(R.id.auto_play_mode)
        autoPlayMode.setOnClickListener { view ->
            onAutoPlayModeClicked(activity, view)
        }

        updateAutoPlayIcon()

        val textView = playerControlView.findViewById<TextView>(R.id.episode_title)
        textView?.text = episode.getEpisodeTitle()
        // Selecting the title TextViews lets marquee scrolling run for long titles.
        textView.isSelected = true

        val productTitle = playerControlView.findViewById<TextView>(R.id.product_title)
        productTitle.text = product.title
        productTitle.isSelected = true

        val movieTime: TextView = playerControlView.findViewById(R.id.seek_bar_movie_time)
        movieTime.visibility = View.INVISIBLE
        val bar: DefaultTimeBar = playerControlView.findViewById(R.id.exo_progress)

        scrubListener?.let { bar.removeListener(it) }
        val listener = object : TimeBar.OnScrubListener {
            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                updateScrubPreview(bar, movieTime, position)
            }

            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                updateScrubPreview(bar, movieTime, position)
                movieTime.visibility = View.VISIBLE
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                movieTime.visibility = View.INVISIBLE
                // PlayerManager is told about a user seek only when the scrub stops, not on every
                // move.
                PlayerManager.onUserSeek()
            }
        }
        scrubListener = listener
        bar.addListener(listener)

        val playSpeedButton = playerControlView.findViewById<TextView>(R.id.play_speed)
        playSpeedButton.setOnClickListener { view ->
            onPlaySpeedClicked(activity, view)
        }

        // Applies the stored speed to the newly bound player and refreshes the speed label.
        applyPlaySpeed(playSpeed)

        val url: String = episode.getCoverUrl()
        val thumbnailImage: ImageView? = playerControlView.findViewById(R.id.thumbnail)
        thumbnailImage?.loadImage(url)

        val next = playerControlView.findViewById<ImageView>(R.id.custom_exo_next)
        // With no next episode, the next button's listener is removed, which matches the dimmed
        // icon set by setControlsDimmed.
        if (episode.nextProductEpisode == null) {
            next.setOnClickListener(null)
        } else {
            next.setOnClickListener { view ->
                onNextClicked(activity, view)
            }
        }

        val prev = playerControlView.findViewById<ImageView>(R.id.custom_exo_prev)
        // Without a player, the previous, rewind and forward buttons get no listeners and the
        // dimming is not updated.
        if (player == null) {
            return
        }

        prev.setOnClickListener { view ->
            onPrevClicked(activity, view)
        }

        val rewind = playerControlView.findViewById<ImageView>(R.id.custom_exo_rew)
        rewind.setOnClickListener { view ->
            onRewindClicked(activity, view)
        }

        val exoFfwd = playerControlView.findViewById<ImageView>(R.id.custom_exo_ffwd)
        exoFfwd.setOnClickListener { view ->
            onForwardClicked(activity, view)
        }

        // When the player is already playing (for example after recreation), the normal icons are
        // restored right away, because no state change will arrive to do it.
        if (player?.isPlaying == true) {
            setControlsDimmed(Player.STATE_READY)
        }
    }

    /**
     * The first tap only shows an explanatory guide and records that it was shown; auto play turns
     * on only when the guide is confirmed. Every later tap toggles the mode directly, then updates
     * the icon and the snackbar.
     */
    private fun onAutoPlayModeClicked(activity: AudioBookViewerActivity, view: View) {
        val voRecommend = GuideDialogData()
        voRecommend.setTitle(activity.getString(R.string.audio_book_viewer_activity_auto_play_mode_title_text))
        voRecommend.setMainText(activity.getString(R.string.audio_book_viewer_activity_auto_play_mode_main_text))
        voRecommend.setDescText(activity.getString(R.string.audio_book_viewer_activity_auto_play_mode_desc_text))
        voRecommend.setClickableText(activity.getString(R.string.audio_book_viewer_activity_auto_play_mode_clickable_text))
        voRecommend.setClickableTextEnabled(true)
        voRecommend.setOnClickableTextClick { onAutoPlayHelp(activity) }
        voRecommend.setOnConfirmClick { onAutoPlayModeOn(activity) }

        if (!UserManager.getInstance().isShownAudioBookAutoPlayGuide()) {
            UserManager.getInstance().setShownAudioBookAutoPlayGuide(true)
            GuideDialog(activity, voRecommend).show()
        } else {
            UserManager.getInstance().setAudioBookAutoPlayMode(!UserManager.getInstance().isAudioBookAutoPlayMode())
            activity.updateAutoPlayIcon()
            activity.showAutoPlaySnackbar()
        }
    }

    private fun onAutoPlayModeOn(activity: AudioBookViewerActivity) {
        UserManager.getInstance().setAudioBookAutoPlayMode(true)
        activity.updateAutoPlayIcon()
        activity.showAutoPlaySnackbar()
    }

    /**
     * Opens the help article from the guide dialog and closes the player.
     */
    private fun onAutoPlayHelp(activity: AudioBookViewerActivity) {
        activity.startActivity(
            IntentFactory.getHelpArticleIntent(
                activity, "360060073832"))
        activity.finish()
    }

    private fun onPlaySpeedClicked(activity: AudioBookViewerActivity, view: View) {
        activity.showPlaySpeedPicker()
    }

    /**
     * Opens the next episode from the beginning through BuyMenuFactory, which takes the product
     * and the target episode.
     */
    private fun onNextClicked(activity: AudioBookViewerActivity, view: View) {
        activity.episode.nextProductEpisode!!.setStartPosition(0, "")
        val next: EpisodeVO = activity.episode.nextProductEpisode!!
        BuyMenuFactory.openEpisode(activity, activity.product, next)
    }

    /**
     * Within the first 4 seconds, previous jumps to the prior episode when there is one; otherwise
     * it restarts the current episode. At 3,500 ms it opens the previous episode, and at 12,000 ms
     * it seeks to 0.
     */
    private fun onPrevClicked(activity: AudioBookViewerActivity, view: View) {
        if (activity.episode.prevProductEpisode != null) {
            if (activity.player!!.currentPosition <= 4000L) {
                activity.episode.prevProductEpisode!!.setStartPosition(0, "")
                val previous: EpisodeVO = activity.episode.prevProductEpisode!!
                BuyMenuFactory.openEpisode(activity, activity.product, previous)
                return
            }
        }
        activity.player!!.seekTo(0)
    }

    /**
     * Goes back 10 seconds and stops at 0: from 25,000 ms it seeks to 15,000 ms, and from 7,000 ms
     * it seeks to 0.
     */
    private fun onRewindClicked(activity: AudioBookViewerActivity, view: View) {
        activity.player?.run {
            val position = currentPosition - 10 * 1000L
            seekTo(if (position < 0) 0 else position)
        }
    }

    /**
     * Goes forward 10 seconds from the current position.
     */
    private fun onForwardClicked(activity: AudioBookViewerActivity, view: View) {
        activity.player?.run {
            seekTo(currentPosition + 10 * 1000)
        }
    }

    private fun onViewerCloseClicked(activity: AudioBookViewerActivity, view: View) {
        activity.putResult()
        activity.finish()
    }

    /**
     * A fresh launch has no bundle and keeps both flags false.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        recommendLoaded = savedInstanceState.getBoolean(stateKeyRecommendLoaded, false)
        targetPopupShown = savedInstanceState.getBoolean(stateKeyTargetPopupShown, false)
    }

    /**
     * The three observers are registered with this activity as owner and removed by name in
     * onDestroy. Each Handler runs its work inside try/catch so a failure only gets logged.
     */
    private fun registerNotifications() {
        NotificationCenter.getInstance().addObserver("ACTIVITY_AUDIO_BOOK_VIEWER_PLAYER_REFRESH", this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {
                        initPlayer()
                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }
                }
            })

        NotificationCenter.getInstance()
            .addObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_START_EPISODE_VIEWER", this,
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        try {
                            // The event carries string ids; a missing id becomes 0, and a
                            // non-numeric id throws and is logged.
                            val params = msg.obj as HashMap<String, String>
                            val newProductId = params["product_id"]?.toLong() ?: 0L
                            val newEpisodeId = params["episode_id"]?.toLong() ?: 0L
                            // The player closes itself when another viewer starts a different
                            // product or episode; the same pair leaves it open.
                            if (productIdForExtra != newProductId || episodeId != newEpisodeId) {
                                this@AudioBookViewerActivity.finish()
                            }
                        } catch (e: Exception) {
                            AppLog.logException(e)
                        }
                    }
                })

        NotificationCenter.getInstance()
            .addObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER", this,
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        try {
                            this@AudioBookViewerActivity.finish()
                        } catch (e: Exception) {
                            AppLog.logException(e)
                        }
                    }
                })
    }

    /**
     * PlayerManager is told before the activity finishes, on every finish path including the error
     * exits in onSetup.
     */
    override fun finish() {
        PlayerManager.onViewerFinish()
        super.finish()
    }

    /**
     * Back first dismisses a visible overlay; a second back then sets the result and closes the
     * player.
     */
    override fun onBackPressed() {
        if (welmeVanLayout != null && welmeVanLayout?.visibility == View.VISIBLE) {
            hideWelmeVan()
        } else {
            putResult()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved flags are restored before super.onCreate so they hold their saved values by
        // the time setup code runs.
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Skips the rest when setup has already finished the activity, such as after a failed
        // validation.
        if (isFinishing) {
            return
        }
        preventScreenshots()
        PlayerManager.attachActivity(this)

        // After recreation, the activity re-attaches to the running player and shows the overlay
        // again if playback had ended.
        if (savedInstanceState != null) {
            initPlayer()
            if (PlayerManager.isPlaybackEnded()) {
                showWelmeVan()
            }
        }

        if (savedInstanceState == null) {
            // On a fresh launch of an already-finished episode: with the continue-playback extra,
            // the overlay appears only if the player is not playing. Without that extra, the
            // player pauses, the overlay shows and PlayerManager is told that playback has ended.
            if (episode.playbackHistory.isFinished) {
                if (intent.getBooleanExtra(IntentFactory.EXTRA_CONTINUE_PLAYBACK, false)) {
                    if (player?.isPlaying == false) {
                        player?.pause()
                        showWelmeVan()
                    }
                } else {
                    player?.pause()
                    showWelmeVan()
                    PlayerManager.notifyPlaybackEnded(productId, episodeId)
                }
            }
        }
    }

    override fun onDestroy() {
        NotificationCenter.getInstance()
            .removeObserver("ACTIVITY_AUDIO_BOOK_VIEWER_PLAYER_REFRESH", this)
        NotificationCenter.getInstance()
            .removeObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_START_EPISODE_VIEWER", this)
        NotificationCenter.getInstance()
            .removeObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER", this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Errors that PlayerManager stored while the activity was in the background are shown when
        // it becomes visible again.
        handlePendingError()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(stateKeyRecommendLoaded, recommendLoaded)
        outState.putBoolean(stateKeyTargetPopupShown, targetPopupShown)
    }

    /**
     * Sends the recommendation log only when there is a recommend id and at least one product.
     * Each product becomes an item with its id as a string and its position tag, all under a
     * single data entry.
     */
    private fun loadRecommendations(recommendations: ProductEpisodeEndViewInfoVO?) {
        if (recommendations == null || recommendations.torosRecommendId.isNullOrEmpty() || recommendations.recommendProducts == null || recommendations.recommendProducts.size == 0) {
            return
        }

        try {
            val recommendItemList = recommendations.recommendProducts

            val requestParams = RecommendLogRequest()
            val content = RecommendLogData()
            content.recommendId = recommendations.torosRecommendId
            content.itemList = arrayListOf<RecommendLogItem>()
            for (productVO in recommendItemList) {
                val recommendTag = productVO.torosItemPosition
                content.itemList.add(RecommendLogItem(productVO.productId.toString(), recommendTag))
            }

            requestParams.dataList.add(content)
            val gson = Gson()
            val requestString = gson.toJson(requestParams)
            // The success response is ignored; on failure, the request body goes into the
            // Crashlytics log before the error is logged.
            ApiClient.getInstance()
                .sendRecommendLog(requestString, { obj -> ignoreResponse(obj) }, { error ->
                    onRecommendError(requestString, error)
                })
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    // The response of the recommendation log is not used.
    private fun ignoreResponse(obj: JSONObject) {

    }

    private fun onRecommendError(requestString: String, error: VolleyError) {
        FirebaseCrashlytics.getInstance().log("body : $requestString")
        AppLog.logException(error)
    }

    /**
     * Does nothing if the overlay is already visible. Otherwise it shows the overlay and, once per
     * recommendLoaded cycle, sends the recommendation log and checks for the target popup.
     */
    fun showWelmeVan() {
        if (welmeVanLayout != null && welmeVanLayout?.visibility == View.VISIBLE) {
            return
        }
        welmeVanLayout?.visibility = View.VISIBLE

        if (!recommendLoaded) {
            recommendLoaded = true
            loadRecommendations(episode.productEpisodeEndViewInfo)
            showTargetPopupIfNeeded()
        }
    }

    fun hideWelmeVan() {
        welmeVanLayout?.visibility = View.INVISIBLE
    }

    /**
     * Simulates a tap on the control view's play button so playback starts through the control
     * view's own play handling.
     */
    fun clickPlayButton() {
        val playButton: ImageView? = playerControl?.findViewById(R.id.exo_play)
        playButton?.performClick()
    }

    /**
     * Clearing this lets the next showWelmeVan send the recommendation log again.
     */
    fun resetRecommendLoaded() {
        recommendLoaded = false
    }

    /**
     * The fatal message wins over the retry message: a fatal message gets a notice that closes the
     * player, while a retry message gets a dialog whose retry and cancel both clear the stored
     * messages. When both are empty, nothing is shown.
     */
    fun handlePendingError() {
        try {
            val mediaId = PlayerManager.fatalErrorMessage
            val videoList = PlayerManager.retryErrorMessage
            if (mediaId.isEmpty() && videoList.isEmpty()) {
                return
            }

            if (mediaId.isNotEmpty()) {
                val highDetailUrl = mediaId
                showMessage(highDetailUrl) { onReloadFinished(this) }
            } else if (videoList.isNotEmpty()) {
                showConfirmDialog(
                    videoList,
                    getString(R.string.retry_jp),
                    getString(R.string.cancel_jp),
                    true, false,
                    { onRetryClicked(this) },
                    { onRetryCancelled() }
                )
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Recomputed on every read from the current episode and intent, so it follows any change
     * initPlayer makes.
     */
    val analyticsParams: String
        get() = ViewerParamsHelper.getAnalyticsParams(episode, intent)

    val playbackUrl: String
        get() = ViewerParamsHelper.getPlaybackUrl(episode, intent)

}
