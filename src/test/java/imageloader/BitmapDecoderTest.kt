package imageloader

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import bf.ComparatorKeyCache
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.assist.ViewScaleType
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A viewer page decoded from a local file the way ViewerImageLoader configures it, then looked up in the memory cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // until AppGlobalApplication is in the build
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding and scaling
class BitmapDecoderTest {
    @Test
    fun decodesPageScaledExactlyToTargetAndFindsItByPrefix() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A 200x400 page image written as PNG
        val page = File(context.cacheDir, "page_1.png")
        val source = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        page.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = "file://" + page.absolutePath

        // The viewer's options: EXACTLY scale, ARGB_8888, full resolution
        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build()
        options.decodingOptions.inSampleSize = 1
        val info = ImageDecodingInfo(uri, uri, uri, ImageSize(100, 200), ViewScaleType.FIT_INSIDE,
            BaseImageDownloader(context), options)

        val bitmap = BitmapDecoder(false).decode(info)
        assertNotNull(bitmap)
        assertEquals(100, bitmap.width)
        assertEquals(200, bitmap.height)
        assertEquals(Color.RED, bitmap.getPixel(50, 100))

        // Cached under the key, the page is found by a URL that differs only in its first 3 characters
        val cache = ComparatorKeyCache(LruMemoryCache(8 * 1024 * 1024)) { a, b -> a.compareTo(b) }
        cache.put(uri, bitmap)
        val otherPrefix = "xyz" + uri.substring(3)
        assertSame(bitmap, ImageCacheLookup.getCachedBitmapByPrefix(cache, otherPrefix, 3))
        assertTrue(ImageCacheLookup.hasCachedKeyWithPrefix(cache, otherPrefix, 3))
        assertFalse(ImageCacheLookup.hasCachedKeyWithPrefix(cache, "xyz" + uri.substring(3) + ".x", 3))
    }
}
