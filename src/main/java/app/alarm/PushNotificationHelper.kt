/*
 * Turns server push payloads and wait-until-free alarms into posted notifications. Both entry
 * points build an Intent aimed at MainTabActivity when the app is in the foreground, or
 * SplashActivity otherwise. Each then attaches a deep-link Uri and pushes the result through
 * sendPushWithImage or straight to buildAndShowNotification. When there is an image URL, the icon
 * is loaded through PushImageHelper and the notification is posted from the loader callback.
 * buildAndShowNotification creates the channel on Android O and later, fills the builder and posts
 * only if POST_NOTIFICATIONS is granted.
 */
package app.alarm

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import analytics.AppIntents
import analytics.BadgeManager
import analytics.DeepLinkRouter
import analytics.DeviceInfo
import bl.AppLog
import app.common.utils.TextUtil
import network.ApiClient
import app.notification.ChannelFactory
import app.notification.setup.ChannelInitializer
import app.res.DrawableIds
import app.res.StringIds
import app.gift.popup.ShopEntrySource
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.main.MainTabActivity
import com.telnelor.fr.main.bookshelf.BookshelfTab
import com.telnelor.fr.splash.SplashActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.time.Instant
import java.util.regex.Pattern

/**
 * Actual Push Notification handler
 */
class PushNotificationHelper(private val context: Context = AppGlobalApplication.getAppGlobalApplication()) {

    /** Builds the bookshelf tab query with the wait-until-free push flag. */
    private fun getBookshelfTabQuery(tab: BookshelfTab): String {
        // The result starts with '?' and is appended verbatim to the bookshelf Uri string in
        // addWaitUntilFreeData.
        val tabQuery = String.format("?%s=%s", AppIntents.bookshelfTabType, tab.index)
        val pushQuery = String.format("&%s=%s", AppIntents.bookshelfWufPush, "true")
        return tabQuery + pushQuery
    }

    /**
     * The result starts with '&' and is appended verbatim to the product home Uri string in
     * addChargedData.
     */
    private fun getFgaFromQuery(fgaFrom: String): String {
        return String.format("&%s=%s", AppIntents.fgaFrom, fgaFrom)
    }

    private fun isChannelEnabled(channelId: String): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a blank channel id counts as disabled.
                if (TextUtil.isBlankOrNullString(channelId)) {
                    return false
                }
                val notificationManager = AppGlobalApplication.getAppGlobalApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // A channel that has not been created yet counts as enabled; only IMPORTANCE_NONE
                // means the user blocked it.
                val channel = notificationManager.getNotificationChannel(channelId) ?: return true
                return channel.importance != NotificationManager.IMPORTANCE_NONE
            }
            // Below O there are no channels, so the app-wide setting decides.
            NotificationManagerCompat.from(AppGlobalApplication.getAppGlobalApplication()).areNotificationsEnabled()
        } catch (e: Exception) {
            // Errors are logged and treated as enabled, never as disabled.
            AppLog.recordThrowable(e)
            true
        }
    }

    private fun addWaitUntilFreeData(intent: Intent) {
        // Group messages open the wait-until-free bookshelf tab instead of a single product.
        val uri = DeepLinkRouter.bookshelfUri()
        val newUri = Uri.parse(uri.toString() + getBookshelfTabQuery(BookshelfTab.WAIT_UNTIL_FREE))
        intent.data = newUri
    }

    private fun addChargedData(intent: Intent, productId: Long) {
        // Single messages open that product's home page with "push_charged" as the fga_from
        // source.
        val uri = DeepLinkRouter.productHomeUri(productId)
        val newUri = Uri.parse(uri.toString() + getFgaFromQuery("push_charged"))
        intent.data = newUri
    }

    /**
     * Posts one notification. If the application instance or its context is null, nothing is
     * posted. The bitmap may be null, in which case the default large icon is used.
     */
    private fun buildAndShowNotification(intent: Intent, title: String, message: String, messageForTicker: String, bitmap: Bitmap?) {
        var largeIcon: Bitmap? = bitmap
        val ctx = AppGlobalApplication.getAppGlobalApplication()
        // Epoch seconds serve as the PendingIntent request code, the notification id and the group
        // key. Two notifications built in the same second share an id, so the later one replaces
        // the earlier.
        val refInt = Instant.now().epochSecond.toInt()
        if (ctx != null && ctx.applicationContext != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets the PendingIntent fire only once. The unique request code keeps
            // each notification's extras from being merged with another's.
            val pi = PendingIntent.getActivity(ctx, refInt, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            // A missing extra becomes an empty string and goes through the same lookup, ending at
            // UNKNOWN when no channel id matches.
            val pushChannelId = intent.getStringExtra(AppIntents.pushChannelType) ?: ""
            var pushType = PushChannelType.values().find { it.channelId == pushChannelId } ?: PushChannelType.UNKNOWN

            val nBuilder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val defaultPushType = PushChannelType.DEFAULT_SERVER_PUSH
                // O and later need a real channel, so UNKNOWN maps to DEFAULT_SERVER_PUSH; below O
                // the type is not used.
                if (pushType === PushChannelType.UNKNOWN) {
                    pushType = defaultPushType
                }
                val channelId = pushType.channelId
                val channelName = pushType.channelName
                ChannelInitializer.ensureInitialized()
                val channel = ChannelFactory.create(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)

                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                channel.enableLights(true)
                channel.setShowBadge(true)

                val notificationManager = ctx.getSystemService(NotificationManager::class.java)
                // This runs on every post. For an existing id the system keeps the importance the
                // user chose rather than resetting it to HIGH.
                notificationManager.createNotificationChannel(channel)
                nBuilder = NotificationCompat.Builder(ctx, channelId)
                nBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                nBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            } else {
                nBuilder = NotificationCompat.Builder(ctx)
                // Below O there are no channel badges, so the app raises its own badge count by
                // one for each notification built.
                BadgeManager.getInstance().addBadgeCount(1)
            }
            nBuilder.setContentIntent(pi)
            // With a blank title, messageForTicker fills the ticker and the body, and the app name
            // becomes the title. Otherwise title and message are used.
            if (TextUtil.isBlankOrNullString(title)) {
                nBuilder.setTicker(messageForTicker)
            } else {
                nBuilder.setTicker(title)
            }

            if (TextUtil.isBlankOrNullString(title)) {
                nBuilder.setContentTitle(DeviceInfo.getInstance().getAppName())
                nBuilder.setContentText(messageForTicker)
                nBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(messageForTicker))
            } else {
                nBuilder.setContentTitle(title)
                nBuilder.setContentText(message)
                nBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
            }

            // These calls share one try, so if one throws the rest of the block is skipped but the
            // notification still posts. For example, if getColor fails, no small icon is set.
            try {
                nBuilder.setColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), StringIds.notificationColor))
                nBuilder.setSmallIcon(DrawableIds.smallIcon)
                // A null bitmap here means there was no URL, or the load or crop failed.
                if (largeIcon == null) {
                    largeIcon = PushImageHelper.createDefaultLargeIcon()
                }
                nBuilder.setLargeIcon(largeIcon)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }

            nBuilder.setWhen(System.currentTimeMillis())
            nBuilder.setAutoCancel(true)
            // Priority and defaults govern alerting only below O; on O and later the channel's
            // importance decides.
            nBuilder.priority = NotificationCompat.PRIORITY_HIGH
            nBuilder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)

            try {
                // A group key that is unique per second keeps this notification from being bundled
                // with others.
                nBuilder.setGroup(refInt.toString())
                nBuilder.setGroupSummary(false)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }

            // This returns silently after the channel has been created or the badge raised, so
            // those side effects happen even without the permission.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            val notificationManager = NotificationManagerCompat.from(ctx)
            notificationManager.notify(refInt, nBuilder.build())
        }
    }

    private fun sendPushWithImage(pushInfo: PushInfo) {
        // Every path below posts exactly one notification: cancellation and failure fall back to
        // the default icon.
        if (TextUtil.isBlankOrNullString(pushInfo.largeIconUrl)) {
            buildAndShowNotification(pushInfo.intent, pushInfo.title, pushInfo.message, pushInfo.messageForTicker, null)
        } else {
            PushImageHelper.loadImage(pushInfo.largeIconUrl, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {}

                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap?,
                ) {
                    var croppedBitmap: Bitmap? = null
                    try {
                        // A null loadedImage throws here and is caught, so the notification still
                        // posts with the default icon.
                        croppedBitmap = PushImageHelper.cropToSquare(loadedImage!!)
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                    buildAndShowNotification(pushInfo.intent, pushInfo.title, pushInfo.message, pushInfo.messageForTicker, croppedBitmap)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    buildAndShowNotification(pushInfo.intent, pushInfo.title, pushInfo.message, pushInfo.messageForTicker, null)
                }

                override fun onLoadingFailed(
                    imageUri: String?,
                    view: View?,
                    failReason: FailReason,
                ) {
                    buildAndShowNotification(pushInfo.intent, pushInfo.title, pushInfo.message, pushInfo.messageForTicker, null)
                }
            })
        }
    }

    fun areNotificationsEnabled(): Boolean {
        var result = false
        try {
            result = NotificationManagerCompat.from(AppGlobalApplication.getAppGlobalApplication()).areNotificationsEnabled()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            // An error is treated as enabled, matching isChannelEnabled.
            result = true
        }
        return result
    }

    fun isDefaultChannelEnabled(): Boolean {
        // Both the app-wide switch and the specific channel must be on.
        return areNotificationsEnabled() && isChannelEnabled(PushChannelType.DEFAULT_SERVER_PUSH.channelId)
    }

    fun isWaitFreeChannelEnabled(): Boolean {
        return areNotificationsEnabled() && isChannelEnabled(PushChannelType.WAIT_FREE_LOCAL_PUSH.channelId)
    }

    /**
     * Posts right away rather than scheduling. The alarm's message doubles as the ticker text, and
     * the launch target depends on whether the app is in the foreground.
     */
    fun scheduleWaitUntilFree(waitUntilFreeAlarmInfo: WaitUntilFreeAlarmInfo) {
        var intent: Intent
        if (DeviceInfo.getInstance().isAppInForeground) {
            intent = Intent(context, MainTabActivity::class.java)
        } else {
            intent = Intent(context, SplashActivity::class.java)
        }
        intent.putExtra(AppIntents.pushLaunchFlag, "Y")
        if (waitUntilFreeAlarmInfo.pushChannelType != null) {
            intent.putExtra(AppIntents.pushChannelType, waitUntilFreeAlarmInfo.pushChannelType.channelId)
        }
        // Group alarms open the bookshelf tab, while single alarms open the home page of
        // productId.
        if (waitUntilFreeAlarmInfo.isGroupMessage) {
            addWaitUntilFreeData(intent)
        } else {
            addChargedData(intent, waitUntilFreeAlarmInfo.productId)
        }
        val pushInfo = PushInfo(intent, waitUntilFreeAlarmInfo.title, waitUntilFreeAlarmInfo.message, waitUntilFreeAlarmInfo.message, waitUntilFreeAlarmInfo.imageUrl)
        sendPushWithImage(pushInfo)
    }

    /**
     * Reads the push payload keys, each defaulting to an empty string, and builds and posts a
     * notification. A null bundle is logged and ignored.
     */
    fun handleRemoteMessage(bundle: Bundle?) {
        if (bundle == null) {
            AppLog.error("bundle null")
            return
        }

        val message = bundle.getString("message", "")
        val contentTitle = bundle.getString("title", "")
        val contentText = bundle.getString("body", "")
        val thumbUrl = bundle.getString("thumb_url", "")
        val thumbPath = bundle.getString("thumb_v_path", "")
        val horzThumbPath = bundle.getString("thumb_h_path", "")
        var schemeUrl = bundle.getString("scheme_url", "")
        val eventId = bundle.getString("event_id", "")
        val eventType = bundle.getString("event_type", "")

        // With no scheme_url the notification opens home. Only URLs matching the product home,
        // pack info or pack detail link types get fga_from appended after '&'. Product home
        // carries the URL-encoded title, pack types carry ShopEntrySource.PUSH, and any other URL
        // passes through unchanged.
        val pushUri: Uri = if (TextUtil.isBlankOrNullString(schemeUrl)) {
            DeepLinkRouter.homeUri()
        } else {
            val productHomePattern = String.format("^.*://%s?(.*)", DeepLinkRouter.LinkType.PRODUCT_HOME.value)
            val packInfoPattern = String.format("^.*://%s?(.*)", DeepLinkRouter.LinkType.PACK_INFO.value)
            val packDetailPattern = String.format("^.*://%s?(.*)", DeepLinkRouter.LinkType.PACK_DETAIL.value)
            if (Pattern.matches(productHomePattern, schemeUrl)) {
                schemeUrl += "&" + String.format("%s=%s", AppIntents.fgaFrom, Uri.encode("push_server - $contentTitle"))
            } else if (Pattern.matches(packInfoPattern, schemeUrl)) {
                schemeUrl += "&" + String.format("%s=%s", AppIntents.fgaFrom, ShopEntrySource.PUSH.value)
            } else if (Pattern.matches(packDetailPattern, schemeUrl)) {
                schemeUrl += "&" + String.format("%s=%s", AppIntents.fgaFrom, ShopEntrySource.PUSH.value)
            }
            Uri.parse(schemeUrl)
        }

        val intent: Intent
        if (DeviceInfo.getInstance().isAppInForeground) {
            intent = Intent(context, MainTabActivity::class.java)
        } else {
            intent = Intent(context, SplashActivity::class.java)
        }
        intent.putExtra(AppIntents.pushLaunchFlag, "Y")
        intent.putExtra(AppIntents.eventId, eventId)
        intent.putExtra(AppIntents.eventType, eventType)
        intent.data = pushUri

        // Icon source priority is thumb_url, then the vertical thumbnail path, then the horizontal
        // one, with both paths turned into CDN URLs at "thumbnail_x1".
        val largeIconUrl = if (TextUtil.isBlankOrNullString(thumbUrl)) {
            if (TextUtil.isBlankOrNullString(thumbPath)) {
                ApiClient.getInstance().buildCdnUrl(horzThumbPath, "thumbnail_x1")
            } else {
                ApiClient.getInstance().buildCdnUrl(thumbPath, "thumbnail_x1")
            }
        } else {
            thumbUrl
        }
        // The body becomes the message, while the "message" key becomes the ticker text, which is
        // shown when the title is blank.
        val pushInfo = PushInfo(intent, contentTitle, contentText, message, largeIconUrl)

        if (!TextUtil.isBlankOrNullString(largeIconUrl)) {
            sendPushWithImage(pushInfo)
        } else {
            buildAndShowNotification(intent, contentTitle, contentText, message, null)
        }
    }
}
