/*
 * Shows a generic error screen whose text may come from the intent's message extra, with a button
 * that restarts the whole application.
 */
package com.telnelor.fr.common.error

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import analytics.AppIntents
import bl.AppLog

class CommonErrorActivity : BaseActivity() {

    /**
     * Set in onPostInit and read in onSetup, so onPostInit must run first or this lateinit throws.
     */
    private lateinit var message: String

    private fun restartApp(view: View) {
        AppGlobalApplication.restartApplication()
    }

    override fun onPostInit() {
        super.onPostInit()

        AppLog.debug("CommonErrorActivity - initObject")

        this.message = intent.getStringExtra(AppIntents.messageKey) ?: ""
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.debug("CommonErrorActivity - initUI")

        setContentView(R.layout.common_error_activity)

        // A missing or blank extra leaves the layout's own text in place.
        if (!this.message.isBlank()) {
            val compText = findViewById<TextView>(R.id.message)
            compText.text = this.message
        }

        val compButton = findViewById<TextView>(R.id.common_refresh_button)
        compButton.setOnClickListener { restartApp(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("CommonErrorActivity - onCreate")
    }

}
