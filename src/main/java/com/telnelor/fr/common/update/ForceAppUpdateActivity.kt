/*
 * Blocks the app with a screen whose one button opens the store listing from
 * AppIntents.marketIntent. onSetup sets the layout and listener, and each resume logs a screen
 * view.
 */
package com.telnelor.fr.common.update

import analytics.Analytics
import analytics.AppIntents
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telnelor.fr.base.BaseActivity
import bl.AppLog
import app.res.IdIds
import app.res.ResourceIds

class ForceAppUpdateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.d("ForceAppUpdateActivity - onCreate")
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.d("ForceAppUpdateActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.d("ForceAppUpdateActivity - initUI")
        setContentView(IdIds.activityForceAppUpdate)

        findViewById<TextView>(ResourceIds.updateButton)
            .setOnClickListener { openStore(it) }
    }

    private fun openStore(v: View) {
        try {
            // If starting the store intent throws, the exception is logged and the screen stays up
            // so the user can tap again.
            startActivity(AppIntents.marketIntent())
            return
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this, Analytics.ScreenName.FORCED_UPDATE_APP)
    }
}
