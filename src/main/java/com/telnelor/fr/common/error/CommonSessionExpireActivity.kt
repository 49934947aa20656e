/*
 * Shows a session-expired screen that, once it has held window focus for one second, logs the
 * device lock state and restarts the application. restartAllowed is shared by all instances and
 * can also be set through setSessionExpired. When it is true as the screen gains focus, the screen
 * simply finishes.
 */
package com.telnelor.fr.common.error

import android.os.Bundle
import android.os.Handler
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import analytics.DeviceInfo
import bl.AppLog

class CommonSessionExpireActivity : BaseActivity() {

    companion object {

        private var restartAllowed = false

        fun setSessionExpired(restart: Boolean) {
            restartAllowed = restart
        }
    }

    private val handler: Handler = Handler()

    private fun onLockCheck(restart: Boolean) {

        try {
            if (restart) {
                AppLog.debug("===== Restart : OK / Lock : " + DeviceInfo.getInstance().isDeviceLocked(this))
                // Set before restarting, so a later focus gain finishes this screen instead of
                // scheduling another restart.
                restartAllowed = true
                AppGlobalApplication.restartApplication()
            } else {
                AppLog.debug("===== Restart : NO / Lock : " + DeviceInfo.getInstance().isDeviceLocked(this))
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("CommonSessionExpireActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("CommonSessionExpireActivity - initUI")
        setContentView(R.layout.common_session_expire_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("CommonSessionExpireActivity - onCreate")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Any focus change cancels a pending check, so losing focus within the second prevents the
        // restart.
        handler.removeCallbacksAndMessages(null)

        if (hasFocus) {
            if (restartAllowed) {
                finish()
            } else {
                // hasFocus is true here, so the delayed call always takes the restart branch of
                // onLockCheck.
                handler.postDelayed({ onLockCheck(hasFocus) }, 1000)
            }
        }
    }

}
