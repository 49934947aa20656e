package imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

/**
 * Static utility class for looking up cached image bitmaps by URL prefix.
 * This class does NOT load or modify the cache — it only reads from it.
 */
public final class ImageCacheLookup {

    /**
     * Skips the first prefixSize characters of pathAndPrefix and matches keys from the same
     * offset. With prefixSize 3, "ab/img" matches key "xy/img.jpg". The first match in key order
     * wins.
     */
    public static Bitmap getCachedBitmapByPrefix(MemoryCache memoryCache, String pathAndPrefix, int prefixSize) {
        String originPrefix = pathAndPrefix.substring(prefixSize);
        for (String key : memoryCache.keys()) {
            if (key.startsWith(originPrefix, prefixSize)) {
                return memoryCache.get(key);
            }
        }
        return null;
    }

    /**
     * Same matching rule as getCachedBitmapByPrefix, reporting only whether any key matches.
     */
    public static boolean hasCachedKeyWithPrefix(MemoryCache memoryCache, String key, int prefixSize) {
        String originPrefix = key.substring(prefixSize);
        for (String cacheKey : memoryCache.keys()) {
            if (cacheKey.startsWith(originPrefix, prefixSize)) {
                return true;
            }
        }
        return false;
    }
}
