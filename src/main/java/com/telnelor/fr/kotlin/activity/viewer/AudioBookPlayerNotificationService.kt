/*
 * Runs a foreground service that shows the audiobook player notification and owns the media
 * session for it. Callers use the companion's startOrUpdate and stop, which queue a start or stop
 * of the service on a Handler and space successive actions by at least 100 ms. A start sends an
 * intent flag. onStartCommand sees that flag, builds the notification manager for the current
 * player and audiobook, and resets mForegroundStarted so the next posted notification calls
 * startForeground. Stopping the service, or removing the task, runs release, which detaches the
 * player, releases the media session and releases PlayerManager.
 */
package com.telnelor.fr.kotlin.activity.viewer

import android.app.Notification
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.content.ContextCompat
import cg.AudioBookNotificationManager
import viewer.PlayerManager
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.telnelor.fr.application.AppGlobalApplication
import analytics.AppIntents as IntentFactory
import bl.AppLog
import appconfig.AppConfig

/**
 * オーディオブックの再生についてのService
 */
class AudioBookPlayerNotificationService : android.app.Service() {

    /**
     * mLastActionTime is shared by every call in the process and can lie in the future: it is set
     * to the time the most recently queued action is due, so an interval computed against it may
     * be negative.
     */
    companion object {
        /**
         * 最後にアクション実行したタイミングを保持
         */
        private var mLastActionTime = 0L

        /**
         * Ends the app's own process; onTaskRemoved calls this one second later when
         * AppConfig.KILL_PROCESS_ON_TASK_REMOVED is set.
         */
        private fun killProcess() {
            try {
                val pid = Process.myPid()
                Process.killProcess(pid)
            } catch (e: Exception) {
                AppLog.exception(e)
            }
        }

        /**
         * Notificationを開始または更新する
         */
        fun startOrUpdate() {
            AppLog.debug("startOrUpdate")
            runWithDelay(mStartAction)

        }

        /**
         * Notificationを閉じる
         */
        fun stop() {
            AppLog.debug("stop")
            runWithDelay(mStopAction)

        }

        /**
         * 連続実行時のSTARTとSTOPが同時になって不安定動作しないように
         */
        private fun runWithDelay(func: () -> Unit) {
            // If the previous start or stop finished or is scheduled less than 100 ms ago, this
            // action waits 100 ms after it; otherwise it is posted with no delay but still runs on
            // a later turn of the looper. Example: last action at 5000, call at 5040, interval 40,
            // so delay is 100.
            val waitTime = 100L
            val current = System.currentTimeMillis()
            // Handler() binds to the calling thread's Looper, so startOrUpdate and stop must be
            // called on a thread that has one, and the queued action runs on that thread.
            val handler = Handler()
            val interval = current - mLastActionTime
            // When mLastActionTime is in the future, minOf gives the negative interval and the
            // wait grows past 100 ms. Example: an action due at 5200 and a call at 5100 give
            // interval -100 and delay 200, so this one runs at 5300.
            val delay = if (interval < waitTime) waitTime - minOf(interval, 0L) else 0L
            mLastActionTime = current + delay
            if (delay != 0L) AppLog.warn("If you call start or stop immediately in succession, it will crash, so execute it after waiting.")
            handler.postDelayed({
                runSafely(func)
            }, delay)

        }

        /**
         * Safeに実行
         */
        private fun runSafely(func: () -> Unit) {
            try {
                func()
            } catch (e: Exception) {
                AppLog.exception(e)
            }
            // The timestamp is taken after the action returns, even if it threw, so the 100 ms
            // spacing counts from when the last action ended or the latest one is scheduled.
            mLastActionTime = maxOf(mLastActionTime, System.currentTimeMillis())
        }

        /**
         * startAction
         */

        private object mStartAction : () -> Unit {
            /**
             * Without an audiobook nothing is started; initNotification in the service makes the
             * same check.
             */
            private fun startService() {
                if (PlayerManager.getAudioBook() == null) {
                    AppLog.error("audiobook is null.")
                    return
                }
                val context = AppGlobalApplication.getAppApplication()
                val intent = Intent(context, AudioBookPlayerNotificationService::class.java).apply {
                    putExtra(IntentFactory.EXTRA_START_AUDIO_BOOK_NOTIFICATION, true)
                }
                // On Android 8.0 and later a service started this way must call startForeground
                // soon after; here that happens in onNotificationPosted once the notification
                // manager posts.
                ContextCompat.startForegroundService(context, intent)
            }

            override fun invoke() {
                startService()
            }
        }

        /**
         * stopAction
         */

        private object mStopAction : () -> Unit {
            fun stopService() {
                val context = AppGlobalApplication.getAppApplication()
                val intent = Intent(context, AudioBookPlayerNotificationService::class.java)
                // Stopping the service leads to onDestroy, which runs release.
                context.stopService(intent)
            }

            override fun invoke() {
                stopService()
            }
        }
    }

    /**
     * NotificationManager
     */
    private var mNotificationManager: PlayerNotificationManager? = null

    /**
     * startForegroundを実行済みか
     */
    private var mForegroundStarted = false

    /**
     * MediaSession
     */
    private val mMediaSession = MediaSessionCompat(AppGlobalApplication.getAppApplication(), PlayerManager.getMediaSessionTag()).apply {isActive = true}

    /**
     * Promotes the service to foreground with the first notification posted after each start;
     * later posts skip startForeground until onStartCommand resets the flag.
     */
    private val mNotificationListener = object : PlayerNotificationManager.NotificationListener {
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            AppLog.debug("onNotificationCancelled")

        }

        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            if (mForegroundStarted != true) {
                AppLog.debug("onNotificationPosted")
                this@AudioBookPlayerNotificationService.startForeground(notificationId, notification)
                mForegroundStarted = true
            }
        }
    }

    /**
     * Returning null means the service cannot be bound and is driven only by start and stop
     * intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * Notificationを設定
     */
    private fun initNotification() {
        AppLog.debug("initNotification")
        val player = PlayerManager.player
        val audioBook = PlayerManager.getAudioBook()
        if (audioBook == null) {
            AppLog.error("audiobook is null.")
            return
        }

        // Passing mNotificationListener ties notification posting to startForeground, and keeping
        // the result lets release detach the player with setPlayer(null).
        mNotificationManager = AudioBookNotificationManager(this, player, audioBook, mMediaSession, mNotificationListener)
    }

    /**
     * 開放
     */
    fun release() {
        AppLog.debug("release")
        // stopForeground(true) leaves foreground state and also removes the notification.
        stopForeground(true)
        mNotificationManager?.setPlayer(null)
        mMediaSession.isActive = false
        mMediaSession.release()
        PlayerManager.release()
        return
    }

    override fun onDestroy() {
        AppLog.debug("onDestroy")
        release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.debug("onStartCommand")
        intent?.getBooleanExtra(IntentFactory.EXTRA_START_AUDIO_BOOK_NOTIFICATION, false)?.let {
            if (it) {
                initNotification()
                // The flag is reset after the manager is built, so the next onNotificationPosted
                // calls startForeground for this start; an intent without the extra changes
                // nothing.
                mForegroundStarted = false
            }

        }
        // With START_NOT_STICKY, a service killed by the system is not recreated until another
        // start intent arrives.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLog.debug("onTaskRemoved")
        release()
        // stopSelf leads to onDestroy, which calls release again.
        stopSelf()
        super.onTaskRemoved(rootIntent)

        if (AppConfig.KILL_PROCESS_ON_TASK_REMOVED) {
            val handler = Handler()
            handler.postDelayed({
                killProcess()

            }, 1000)
        }
    }
}
