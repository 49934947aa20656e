package common;

import java.util.HashMap;

/**
 * The in-memory cache behind PreferenceStore: a map with typed reads of the values put in it.
 * The typed reads are made only after containsKey, so a stored value is unboxed as the type it was
 * written with; getString returns null for a missing key.
 */
public class CacheMap<K, V> extends HashMap<K, V> {

    public boolean getBoolean(K key) {
        return (Boolean) get(key);
    }

    public int getInt(K key) {
        return (Integer) get(key);
    }

    public long getLong(K key) {
        return (Long) get(key);
    }

    public String getString(K key) {
        return (String) get(key);
    }
}
