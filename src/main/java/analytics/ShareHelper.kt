/*
 * Builds outgoing share intents for WhatsApp, Facebook, Twitter or the system chooser, and shares
 * a downloaded image to Instagram stories. It also keeps at most one pending share record, as JSON
 * in user preferences. A caller stores the record with saveNonCompleteShare. A later reportShare
 * reads it back, sends its type code and id to the server, and clears it from the request
 * callback. Errors are logged through AppLog rather than thrown, so the builders return null or
 * run the error callback instead.
 */
package analytics

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import app.home.model.ProductKind
import network.ApiClient
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.share.Share
import java.io.File
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ShareHelper {

    /**
     * value is the short code that reportShare sends as share_type and that fromValue matches.
     * packageName is what the Facebook, Twitter and WhatsApp branches look up with the package
     * manager.
     */
    enum class ShareType(val value: String, val packageName: String, val code: Int) {
        UNKNOWN("", "", -100), OS("o", "", 0), FACEBOOK("f", "com.facebook.katana", 3), TWITTER("t", "com.twitter.android", 4), INSTAGRAM("i", "com.instagram.android", 5), WHATSAPP("w", "com.whatsapp", 6);

        companion object {
            @JvmStatic
            fun fromValue(value: String): ShareType {
                for (item in ShareType.values()) {
                    if (value == item.value) return item
                }
                return UNKNOWN
            }
        }
    }

    companion object Sharer {
        @Synchronized
        private fun clearNonCompleteShare() {
            try {
                val account = UserPreferences.getInstance()
                account.nonCompleteShareJson = ""
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }
        }

        /**
         * Copies the raw background drawable byte for byte into the app's instagram_share external
         * files folder. Each call overwrites the same fixed file name. Any failure is logged and
         * returns null.
         */
        private fun saveBackgroundImage(context: Context): File? {
            try {
                val pngFile = File(context.getExternalFilesDir("instagram_share"), "share_bg_instagram.png")
                context.resources.openRawResource(R.drawable.insta_stories_bg).use { `is` -> FileOutputStream(pngFile).use { os -> `is`.copyTo(os) } }
                return pngFile
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }
            return null
        }

        /**
         * Writes the bitmap as PNG, where the quality of 100 has no effect because PNG is
         * lossless. Each call overwrites the same fixed file.
         */
        private fun saveShareImage(context: Context, bitmap: Bitmap): File? {
            try {
                val pngFile = File(context.getExternalFilesDir("instagram_share"), "share_image_instagram.png")
                FileOutputStream(pngFile).use { outputStream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream) }
                return pngFile
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }
            return null
        }

        @Synchronized
        private fun loadNonCompleteShare(): Share? {
            var result: Share? = null
            try {
                val account = UserPreferences.getInstance()
                val nonCompleteShare = account.nonCompleteShareJson
                if (nonCompleteShare == null || nonCompleteShare.isEmpty()) return null
                val parser: JsonConverter = GsonJsonParser()
                result = parser.fromJson(nonCompleteShare, Share::class)
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }
            return result
        }

        @Synchronized
        fun reportShare() {
            try {
                val share = loadNonCompleteShare() ?: return
                val dic = HashMap<String, String>()
                dic.put("share_type", share.shareType.value)
                dic.put("id", share.id.toString())
                val api = ApiClient.getInstance()
                api.requestShare(dic) { clearNonCompleteShare() }
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }
        }

        @JvmStatic
        fun createShareIntent(shareType: ShareType?, message: String, url: String): Intent? {
            var intent: Intent? = null
            when (shareType) {
                ShareType.WHATSAPP -> {
                    val manager = AppGlobalApplication.getAppApplication().packageManager
                    val i = manager.getLaunchIntentForPackage(ShareType.WHATSAPP.packageName)
                    // Returns null when WhatsApp has no launch intent, meaning it is not
                    // installed. If encoding fails, intent also stays null.
                    if (i == null) return null
                    try {
                        // The message and URL are joined with a space and URL-encoded into the
                        // whatsapp text parameter. For example, message "Hi" and url "x" give text
                        // "Hi%20x"; no, URLEncoder gives "Hi+x".
                        val uri = String.format("whatsapp://send/?text=%s", URLEncoder.encode("$message $url", "UTF-8"))
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    } catch (ex: Exception) {
                        AppLog.recordThrowable(ex)
                    }

                }

                ShareType.FACEBOOK -> {
                    val manager = AppGlobalApplication.getAppApplication().packageManager
                    val i = manager.getLaunchIntentForPackage(ShareType.FACEBOOK.packageName)
                    // Without the app installed, the browser sharer receives only the URL, not the
                    // message.
                    if (i == null) {
                        try {
                            val uri = String.format("http://www.facebook.com/sharer.php?u=%s", URLEncoder.encode(url, "UTF-8"))
                            intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(uri)
                        } catch (ex: Exception) {
                            AppLog.recordThrowable(ex)
                        }

                    } else {
                        intent = Intent(Intent.ACTION_SEND)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage(ShareType.FACEBOOK.packageName)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, message + url)
                    }

                }

                ShareType.TWITTER -> {
                    val manager = AppGlobalApplication.getAppApplication().packageManager
                    val i = manager.getLaunchIntentForPackage(ShareType.TWITTER.packageName)
                    // Without the app installed, the Twitter web share URL carries the encoded URL
                    // and the message with a trailing space as separate parameters.
                    if (i == null) {
                        try {
                            val uri = String.format("http://twitter.com/share?url=%s&text=%s", URLEncoder.encode(url, "UTF-8"), URLEncoder.encode("$message ", "UTF-8"))
                            intent = Intent(Intent.ACTION_VIEW)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(uri)
                        } catch (ex: UnsupportedEncodingException) {
                            AppLog.recordThrowable(ex)
                        }

                    } else {
                        intent = Intent(Intent.ACTION_SEND)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage(ShareType.TWITTER.packageName)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, "$message $url ")
                    }

                }
                else -> {
                    intent = Intent(Intent.ACTION_SEND)
                    // trim drops the edge space when one part is empty; for example, message ""
                    // and url "x" give text "x" rather than " x".
                    intent.putExtra(Intent.EXTRA_TEXT, "$message $url".trim())
                    intent.type = "text/plain"
                    intent = Intent.createChooser(intent, null)
                }
            }
            return intent
        }

        @Synchronized
        fun saveNonCompleteShare(kind: ProductKind?, id: Long) {
            if (kind == null) return
            val parser: JsonConverter = GsonJsonParser()
            try {
                val account = UserPreferences.getInstance()
                account.nonCompleteShareJson = parser.toJson(Share(kind, id), Share::class)
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
            }

        }

        fun shareToInstagram(url: String?, attributionUrl: String, baseActivity: BaseActivity, success: Runnable, error: Runnable) {
            // allowHardware(false) keeps the decoded image as a normal in-memory bitmap, so
            // toBitmap and PNG compression can read its pixels.
            val logoRequest = coil.request.ImageRequest.Builder(baseActivity).data(url).allowHardware(false).target(object : coil.target.Target {
                override fun onSuccess(drawable: Drawable) {
                    try {
                        val logoBitmap = drawable.toBitmap()
                        val logoImageFile = saveShareImage(baseActivity, logoBitmap)
                        var foregroundUri: Uri? = null
                        if (logoImageFile != null) {
                            // The authority must match a FileProvider declared for the app. If it
                            // does not, getUriForFile throws, and the catch below runs the error
                            // callback.
                            foregroundUri = FileProvider.getUriForFile(baseActivity, "com.telnelor.fr.instagram.share", logoImageFile)
                        }
                        val bgFile = saveBackgroundImage(baseActivity)
                        var storiesIntentUri: Uri? = null
                        if (bgFile != null) {
                            storiesIntentUri = FileProvider.getUriForFile(baseActivity, "com.telnelor.fr.instagram.share", bgFile)
                        }
                        // Send to Instagram stories
                        val intent = Intent("com.instagram.share.ADD_TO_STORY")
                        // The saved background is the intent data, and the downloaded image goes
                        // in as the interactive sticker asset. If either file failed to save, its
                        // Uri is sent as null.
                        intent.setDataAndType(storiesIntentUri, "image/png")
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra("interactive_asset_uri", foregroundUri)
                        // Only literal "{from}" markers are replaced; for example, "?src={from}"
                        // becomes "?src=instagram".
                        intent.putExtra("content_url", attributionUrl.replace("{from}", "instagram", false))
                        // The sticker Uri is granted to the Instagram package directly. The
                        // background is covered by the read-permission flag set on the intent.
                        baseActivity.grantUriPermission("com.instagram.android", foregroundUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        // Checking resolveActivity first avoids an ActivityNotFoundException. When
                        // nothing resolves, only a message is shown, and neither success nor error
                        // runs.
                        if (baseActivity.packageManager.resolveActivity(intent, 0) != null) {
                            baseActivity.startActivity(intent)
                            success.run()
                        } else {
                            baseActivity.showMessage(R.string.instagram_app_is_not_installed)
                        }
                    } catch (ex: Exception) {
                        AppLog.recordThrowable(ex)
                        error.run()
                    }

                }

                // A failed image load skips file saving entirely and only runs the error callback.
                override fun onError(drawable: Drawable?) {
                    error.run()
                }

                override fun onStart(drawable: Drawable?) {

                }
            }).build()
            // Enqueueing is asynchronous, so this method returns before any of the callbacks above
            // run.
            coil.Coil.imageLoader(baseActivity).enqueue(logoRequest)

        }

    }
}
