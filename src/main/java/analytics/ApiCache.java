/*
 * Keeps the last response text of a fixed set of API calls in the app's preference store, with one
 * entry per enum constant, so a later read can return it without a new request. A lazily created
 * singleton wraps the store taken from the application. put writes through that store, and
 * getCachedResponse reads an entry back with an empty string as the default. remove overwrites an
 * entry with an empty string instead of deleting it. The singleton registers itself with the
 * application as a disposable, so dispose clears the static reference and the next getInstance
 * builds a new one.
 */
package analytics;

import androidx.annotation.NonNull;

import bl.AppLog;
import app.common.utils.TextUtil;
import com.telnelor.fr.application.AppGlobalApplication;

import lifecycle.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Api 요청을 보낸 결과를 캐싱해두는 용도로 사용.
 */

public class ApiCache implements Disposable {

    /**
     * Each constant's toString() becomes part of the stored key, so renaming a constant leaves
     * data saved under its old name unreachable.
     */
    public enum ApiCacheKey {
        getEtcBannerList,
        getEtcMenuItemList,
        getAttendanceLastCheckInResponse,
        getMainGenreList,
        getMainGenreListForSmartoon,
        getMainRecentGenreList,
    }

    private static volatile ApiCache instance = null;
    private PreferenceStore store;

    private ApiCache() {
        store = AppGlobalApplication.getAppInstance().getHelper();
    }

    public static ApiCache getInstance() {
        // Double-checked locking on a volatile field: only the first caller creates and registers
        // the instance, and later calls skip the lock.
        if (instance == null) {
            synchronized (ApiCache.class) {
                if (instance == null) {
                    instance = new ApiCache();
                    AppGlobalApplication.getAppInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    public String getCachedResponse(final ApiCacheKey key) {
        return store.getString(getPrefKey(key), "");
    }

    public void remove(final ApiCacheKey key) {
        put(key, "");
    }

    public void put(final ApiCacheKey key, final String value) {
        // A null key or value is logged and nothing is written, so the previous cached entry stays
        // in place.
        if (key == null) {
            AppLog.error("key is null");
            return;
        }

        if (value == null) {
            AppLog.error("value is null");
            return;
        }

        store.putString2(getPrefKey(key), value);
    }

    @NonNull
    private String getPrefKey(ApiCacheKey key) {
        // For example, getMainGenreList is stored under "api_cache__getMainGenreList".
        return "api_cache__" + key.toString();
    }

    @Override
    public void dispose() {
        instance = null;
    }

    public void cacheJsonArray(JSONObject json, String key, ApiCache.ApiCacheKey cacheKey) {
        String cache = new JSONArray().toString();
        // optString turns the value into text, so a value that is present but blank also falls
        // back to the empty array "[]".
        if (json.has(key) && !json.isNull(key) && !TextUtil.isBlankOrNullString(json.optString(key))) {
            try {
                cache = json.getJSONArray(key).toString();
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }
        ApiCache.getInstance().put(cacheKey, cache);
    }
}
