package app.notification.setup

import android.app.NotificationManager
import app.alarm.PushChannelType
import app.notification.ChannelFactory
import com.telnelor.fr.application.AppGlobalApplication

/**
 * Registers every known push channel once per process, so the settings screen and the channel
 * checks see them before the first push of each kind arrives. Re-creating a channel leaves the
 * user's own changes to it in place.
 */
object ChannelInitializer {

    @Volatile
    private var initialized = false

    @Synchronized
    fun ensureInitialized() {
        if (initialized) return
        val notificationManager = AppGlobalApplication.getInstance()
            .getSystemService(NotificationManager::class.java) ?: return
        PushChannelType.values()
            .filter { it != PushChannelType.UNKNOWN }
            .forEach {
                notificationManager.createNotificationChannel(
                    ChannelFactory.create(it.channelId, it.channelName, NotificationManager.IMPORTANCE_HIGH)
                )
            }
        initialized = true
    }
}
