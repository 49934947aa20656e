package bf;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

/**
 * Memory cache that uses a comparator to compare the key/url.
 */
public class ComparatorKeyCache implements MemoryCache {

    private final MemoryCache delegate;
    private final Comparator<String> keyComparator;

    public ComparatorKeyCache(MemoryCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // If the comparator finds an existing key equal to the new one, that key is removed
        // from the memory cache before the new value is put.
        synchronized (delegate) {
            String keyToRemove = null;
            for (String url : delegate.keys()) {
                // A duplicate is any key the comparator rates as 0, even if the strings differ.
                // Only the first such key is removed, and the value is stored under the new key.
                if (keyComparator.compare(key, url) == 0) {
                    keyToRemove = url;
                    break;
                }
            }
            if (keyToRemove != null) {
                delegate.remove(keyToRemove);
            }
        }
        return delegate.put(key, value);
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}
