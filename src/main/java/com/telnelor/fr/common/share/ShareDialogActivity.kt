/*
 * Shows a bar of share buttons and passes the chosen share to ShareHelper, either as an Instagram
 * share with callbacks or as an intent started from here. onPostInit copies the intent extras into
 * fields and onSetup binds the layout. A click then resolves the button's view id through
 * targetMap into selectedTarget before shareToTarget runs. A completed share is recorded by
 * product or episode id, and any pause finishes the activity.
 */
package com.telnelor.fr.common.share

import analytics.AppIntents
import analytics.ShareHelper
import android.os.Bundle
import android.view.View
import app.binding.ImageButtonBarBinding
import com.telnelor.fr.base.BaseActivity
import bl.AppLog
import app.home.model.ProductKind
import app.res.ResourceIds
import app.res.StringRes

class ShareDialogActivity : BaseActivity() {
    private lateinit var binding: ImageButtonBarBinding
    private lateinit var sharePageType: ProductKind
    private var productId: Long = 0
    private var episodeId: Long = 0
    private lateinit var shareUrl: String
    private lateinit var shareMessage: String
    private lateinit var coverUrl: String
    private lateinit var attributionUrl: String
    /**
     * Starts as UNKNOWN and is only overwritten with a targetMap value just before shareToTarget
     * runs, so the share path never sees UNKNOWN.
     */
    private var selectedTarget = ShareHelper.ShareType.UNKNOWN

    /**
     * Keys are view ids that onShareTargetClick looks up, so a clicked view whose id is not a key
     * here does nothing.
     */
    private val targetMap =
        hashMapOf(
            ResourceIds.shareInstagramButton to ShareHelper.ShareType.INSTAGRAM,
            ResourceIds.shareWhatsappButton to ShareHelper.ShareType.WHATSAPP,
            ResourceIds.shareFacebookButton to ShareHelper.ShareType.FACEBOOK,
            ResourceIds.shareTwitterButton to ShareHelper.ShareType.TWITTER,
            ResourceIds.shareOsButton to ShareHelper.ShareType.OS,
        )

    private val targetClickListener = View.OnClickListener { onShareTargetClick(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d("ShareDialogActivity - onCreate")
    }

    override fun onPostInit() {
        super.onPostInit()

        AppLog.d("ShareDialogActivity - initObject")
        val type = intent.getSerializableExtra(AppIntents.typeKey)
        // A missing extra, or one of another type, falls back to PRODUCT. Missing ids default to 0
        // and missing strings to empty.
        sharePageType = if (type is ProductKind) type else ProductKind.PRODUCT
        productId = intent.getLongExtra(AppIntents.productId, 0)
        episodeId = intent.getLongExtra(AppIntents.productEpisodeId, 0)
        shareUrl = intent.getStringExtra(AppIntents.urlKey) ?: ""
        shareMessage = intent.getStringExtra(AppIntents.textKey) ?: ""
        coverUrl = intent.getStringExtra(AppIntents.coverUrl) ?: ""
        attributionUrl = intent.getStringExtra(AppIntents.attributionUrl) ?: ""
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.d("ShareDialogActivity - initUI")
        binding = ImageButtonBarBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupShareButtons()
        setupCloseButton()
    }

    private fun setupShareButtons() {
        // The five buttons share one listener, and the share type each one gets depends only on
        // its view id matching a key of targetMap.
        binding.button3.setOnClickListener(targetClickListener)
        binding.button6.setOnClickListener(targetClickListener)
        binding.button2.setOnClickListener(targetClickListener)
        binding.button5.setOnClickListener(targetClickListener)
        binding.button4.setOnClickListener(targetClickListener)
    }

    private fun setupCloseButton() {
        binding.button1.setOnClickListener { closeDialog(it) }
    }

    private fun closeDialog(v: View) {
        finish()
        // Passing 0 for both animations closes the dialog with no transition.
        overridePendingTransition(0, 0)
    }

    private fun onShareTargetClick(view: View) {
        val target = targetMap[view.id]
        if (target != null) {
            selectedTarget = target
            shareToTarget()
        }
    }

    private fun shareToTarget() {
        when (selectedTarget) {
            // Instagram gets the cover and attribution URLs and then returns early, so for it
            // completion is recorded only by the success callback.
            ShareHelper.ShareType.INSTAGRAM -> {
                ShareHelper.shareToInstagram(
                    coverUrl,
                    attributionUrl,
                    this,
                    { onInstagramSuccess() },
                    { onInstagramFailure() },
                )
                return
            }
            else -> {}
        }
        try {
            // A null intent means nothing can be launched, so the user sees the no-share-app
            // message and nothing is recorded. Any exception is logged and swallowed, which leaves
            // the dialog open.
            val intent = ShareHelper.createShareIntent(selectedTarget, shareMessage, shareUrl)
            if (intent != null) {
                startActivity(intent)
                onShareCompleted()
            } else {
                showMessage(StringRes.noShareAppMessage)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun onInstagramSuccess() {
        onShareCompleted()
    }

    private fun onInstagramFailure() {
        showProgress(StringRes.instagramFailureMessage)
    }

    private fun onShareCompleted() {
        recordShareEvent()
    }

    /**
     * PRODUCT records productId and EPISODE records episodeId. Any other kind records nothing and
     * returns false, and no caller here reads the result.
     */
    private fun recordShareEvent(): Boolean {
        when (sharePageType) {
            ProductKind.PRODUCT -> ShareHelper.saveNonCompleteShare(sharePageType, productId)
            ProductKind.EPISODE -> ShareHelper.saveNonCompleteShare(sharePageType, episodeId)
            else -> return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Starting the share activity pauses this one, so the dialog finishes right after
        // launching a share or whenever the user leaves it.
        finish()
    }
}
