package app.notification

import android.app.NotificationChannel

/** Builds the NotificationChannel a push is posted on. */
object ChannelFactory {

    fun create(channelId: String, channelName: String, importance: Int): NotificationChannel =
        NotificationChannel(channelId, channelName, importance)
}
