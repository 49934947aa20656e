/*
 * Shows a maintenance screen that renders its message extra as HTML with tappable links, plus a
 * button that restarts the application.
 */
package com.telnelor.fr.common.error

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import analytics.AppIntents
import bl.AppLog

class CommonMaintenanceActivity : BaseActivity() {

    /**
     * Filled from the intent in onPostInit, falling back to an empty string, and read in onSetup,
     * which needs onPostInit to have run first.
     */
    private lateinit var message: String

    private fun restartApp(view: View) {
        AppGlobalApplication.restartApplication()
    }

    override fun onPostInit() {
        super.onPostInit()

        AppLog.debug("CommonMaintenanceActivity - initObject")

        this.message = intent.getStringExtra(AppIntents.messageKey) ?: ""
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.debug("CommonMaintenanceActivity - initUI")

        setContentView(R.layout.common_maintenance_activity)

        if (!this.message.isBlank()) {
            val compText: TextView = findViewById(R.id.message)
            // LinkMovementMethod on the next line makes the anchors in the parsed HTML respond to
            // taps.
            compText.text = HtmlCompat.fromHtml(this.message, HtmlCompat.FROM_HTML_MODE_LEGACY)
            compText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val compText = findViewById<TextView>(R.id.message)
            // With no message, the layout's default text is kept and centred.
            compText.gravity = Gravity.CENTER
        }

        val compButton = findViewById<TextView>(R.id.common_refresh_button)
        compButton.setOnClickListener { restartApp(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("CommonMaintenanceActivity - onCreate")
    }

}
