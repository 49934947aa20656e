/*
 * Runs a Twitter OAuth sign-in inside a WebView and returns the outcome to the calling activity.
 * It builds the consumer config from string resources and gives OAuthController the spinner, the
 * WebView and itself as the callback. The controller reports back through onAuthResult, which sets
 * the result and finishes. The spinner's visibility is kept across recreation through the saved
 * state bundle.
 */
package com.telnelor.fr.kotlin.activity.account.twitter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import oauth.OAuthController
import twitter.TwitterAuthConfig

/**
 * Shows the Twitter OAuth flow in a WebView.
 */
class OAuthActivity : Activity(), OAuthController.Callback {
    private lateinit var oAuthController: OAuthController
    companion object {
        private const val SAVE_PROGRESS_BAR_STATE = "progress"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tw__activity_oauth)
        // On first launch the spinner is shown. On recreation the saved flag decides, and a
        // missing flag counts as hidden.
        val showProgress =  when (savedInstanceState) {
            null -> true
            else -> savedInstanceState.getBoolean(SAVE_PROGRESS_BAR_STATE,false)
        }

        val consumerKey = AppGlobalApplication.getAppApplication().getString(R.string.twitter_consumer_key)
        val consumerSecret = AppGlobalApplication.getAppApplication().getString(R.string.twitter_consumer_secret)
        val config = TwitterAuthConfig(consumerKey,consumerSecret)
        val progressBar = findViewById<ProgressBar>(R.id.tw__spinner).also { progressBar ->
            progressBar.visibility = if(showProgress) View.VISIBLE else View.GONE }
        this.oAuthController = OAuthController(applicationContext, progressBar,findViewById<WebView>(R.id.tw__web_view),config,this)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // Only true is ever written. A hidden spinner leaves the key out, and the getBoolean
        // default in onCreate reads that as false.
        if(findViewById<ProgressBar>(R.id.tw__spinner).visibility == View.VISIBLE) {
            outState.putBoolean(SAVE_PROGRESS_BAR_STATE, true)
        }
        super.onSaveInstanceState(outState)
    }
    override fun onBackPressed() {
        // super is not called here. Back is handed to the controller's cancel instead, so closing
        // goes through the callback path.
        oAuthController.cancel(null)
    }
    override fun onAuthResult(resultCode: Int, intent: Intent?) {
        // Passes the controller's result code and intent through unchanged.
        setResult(resultCode, intent)
        finish()
    }
}
