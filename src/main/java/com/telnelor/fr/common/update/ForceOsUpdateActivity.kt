/*
 * Shows a forced OS-update screen bound through ScrollTextBinding. The footer view opens the
 * system update settings and the action view opens the page from AppIntents.homePageIntent.
 * onSetup attaches the listeners after inflating the binding, and every resume logs a screen view.
 */
package com.telnelor.fr.common.update

import analytics.Analytics
import analytics.AppIntents
import android.os.Bundle
import android.view.View
import app.binding.ScrollTextBinding
import com.telnelor.fr.base.BaseActivity
import bl.AppLog

class ForceOsUpdateActivity : BaseActivity() {
    private lateinit var binding: ScrollTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d("ForceOsUpdateActivity - onCreate")
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.d("ForceOsUpdateActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.d("ForceOsUpdateActivity - initUI")
        binding = ScrollTextBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The catch covers only attaching the listeners; the startActivity calls inside the click
        // handlers run later, outside it.
        try {
            binding.footerView.setOnClickListener { openOsUpdateSettings(it) }
            binding.actionView.setOnClickListener { openOsUpdateGuide(it) }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun openOsUpdateSettings(v: View) {
        startActivity(AppIntents.systemUpdateSettingsIntent())
    }

    private fun openOsUpdateGuide(v: View) {
        startActivity(AppIntents.homePageIntent())
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this, Analytics.ScreenName.FORCED_UPDATE_OS)
    }
}
