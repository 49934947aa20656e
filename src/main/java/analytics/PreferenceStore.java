/*
 * Wraps the app's private SharedPreferences file with an in-memory CacheMap, so repeated reads
 * skip the preference lookup. Each typed put writes through one shared Editor. While deferCommit
 * is false, it commits synchronously and refreshes the cache; otherwise it drops the cached value.
 * Getters check the cache first and store whatever they read from the preferences, including the
 * default when the key is absent.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import appconfig.AppConfig;
import com.telnelor.fr.application.AppGlobalApplication;

import common.CacheMap;

public class PreferenceStore {
	private boolean deferCommit = false;
	private SharedPreferences sharedPreferences = null;
	/**
	 * A single Editor created in the constructor and reused by every write and clear.
	 */
	private SharedPreferences.Editor editor = null; 

	protected CacheMap<String, Object> cache = new CacheMap<String, Object>();

	protected Context context = null;

    public static String weeklyMissionJsonKey = "KEY_WEEKLY_MISSION_JSON";
	public static String newUserFpuInfoJsonKey = "KEY_NEW_USER_FPU_INFO_JSON";

	public PreferenceStore() {
		context = AppGlobalApplication.getAppInstance();
		sharedPreferences = context.getSharedPreferences(AppConfig.prefName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	} 

	/**
	 * This constructor leaves the context field null.
	 */
	public PreferenceStore(Context context) {
		sharedPreferences = context.getSharedPreferences(AppConfig.prefName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
		
	private SharedPreferences.Editor getEditor() {
		return editor;
	}
	
	public void putInt2(String key, int value) {
		getEditor().putInt(key, value);

		if(!deferCommit) {
			// commit() writes to disk synchronously on the calling thread before the cache is
			// updated.
			editor.commit();
			cache.put(key, value);
		} else {
			// The cached value is dropped, so a later read goes to the preferences file instead of
			// the cache.
			cache.remove(key);
		}
	}
	
	public void putLong2(String key, long value) {
		getEditor().putLong(key, value);

		if(!deferCommit) {
			editor.commit();
			cache.put(key, value);
		} else {
			cache.remove(key);
		}
	}
	
	public void putString2(String key, String value) {
		getEditor().putString(key, value);

		if(!deferCommit) {
			editor.commit();

			cache.put(key, value);
		} else {
			cache.remove(key);
		}
	}
	
	public void putBoolean2(String key, boolean value) {
		getEditor().putBoolean(key, value);

		if(!deferCommit) {
			editor.commit();

			cache.put(key, value);
		} else {
			cache.remove(key);
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		boolean rtn = defValue;
		if(cache.containsKey(key)) {
			rtn = cache.getBoolean(key);
		} else {
			rtn = sharedPreferences.getBoolean(key, defValue);

			// When the key is absent, defValue itself is cached, so a later call with a different
			// default still returns the first one.
			cache.put(key, rtn);
		}

		return rtn;
	}

	public int getInt(String key, int defValue) {
		int rtn = defValue;
		if(cache.containsKey(key)) {
			rtn = cache.getInt(key);
		} else {
			rtn = sharedPreferences.getInt(key, defValue);

			cache.put(key, rtn);
		}

		return rtn;
	}
	
	public long getLong(String key, long defValue) {
		long rtn = defValue;
		if(cache.containsKey(key)) {
			rtn = cache.getLong(key);
		} else {
			rtn = sharedPreferences.getLong(key, defValue);

			cache.put(key, rtn);
		}

		return rtn;
	}	
	
	public String getString(String key, String defValue) {
		// A cached null counts as a miss, so an absent key read with a null default is looked up
		// again on every call.
		String rtn = cache.getString(key);
		if(rtn == null) {
			rtn = sharedPreferences.getString(key, defValue);

			cache.put(key, rtn);
		}

		return rtn;
	}

	public void clear() {
		// Removes every key in the preferences file, not only those this object wrote, and then
		// empties the cache.
		editor.clear();
		editor.commit();

		cache.clear();
	}

}
