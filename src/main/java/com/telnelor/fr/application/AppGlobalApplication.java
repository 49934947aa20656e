/*
 * Holds process-wide state: the singleton instance, the current BaseActivity "bridge" that
 * receives UI redirects, id-keyed product and episode caches with a last-cached fallback, and a
 * list of disposables. onCreate runs after HiltApplicationBase has injected the app. It disposes
 * anything pending, resets the singleton and the caches, and registers the network client as both
 * a disposable and a monitor. It then reports emulator and root state, starts AppsFlyer and
 * fetches deferred app links. As the NetworkStateController, it gets network-client callbacks and
 * posts each to the bridge on the main thread, some after 500 ms.
 */
package com.telnelor.fr.application;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.common.utils.EmulatorType;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.db.ProductDataRepositoryHolder;
import app.network.NetworkStateController;
import network.ApiClient;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;
import app.res.AppResourceIds;

import analytics.Analytics;
import analytics.AppsFlyerManager;
import analytics.ChargeAlarmManager;
import analytics.PreferenceStore;
import analytics.UserPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnelor.fr.base.BaseActivity;

import com.facebook.applinks.AppLinkData;

import lifecycle.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import security.RootDetector;

import startup.AppInitializer;

import viewer.BaseViewerActivity;
import viewer.BaseViewerActivity.DirectionGuideType;

/**
 * Application class, once the app is started you can manage global application state and get static object of
 * this class from other application packages and classes
 */
public class AppGlobalApplication extends HiltApplicationBase implements NetworkStateController {

    /**
     * Set in initAppGlobalApplicationObject and cleared in onTerminate, so every static accessor
     * below returns null outside that window.
     */
    public static AppGlobalApplication instance = null;
    /**
     * Reset to null at startup and filled only by setBridge. The posted redirect handlers call it
     * directly.
     */
    private static BaseActivity bridge = null;
    /**
     * Fallback for findProductById when the map has no entry. It is set by each cacheProduct call
     * with a non-null product.
     */
    private static ProductInfo latestProduct = null;
    /**
     * Keyed by product id. Any cache method that finds it null creates it again, including after
     * onTerminate has nulled it.
     */
    private static ConcurrentHashMap<Long, ProductInfo> productsById = null;
    private static ProductEpisodeVO latestEpisode = null;
    private static ConcurrentHashMap<Long, ProductEpisodeVO> episodesById = null;

    /** manage all disposable objects to be disposed */
    private LinkedList<Disposable> disposables = new LinkedList<>();

    /**
     * Becomes true only at the end of onCreate, after every startup step above it has returned.
     */
    public static boolean appCreated = false;
    private PreferenceStore helper = null;
    /**
     * Bound to the main looper, so callbacks that arrive on network threads reach the bridge on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    DirectionGuideType userType = DirectionGuideType.UNKNOWN;
    /**
     * Null means no id, and getUserIdValue reports that as 0. Guarded by userIdLock.
     */
    private Long userId = null;
    /**
     * Guards the single Long that setServerTimeDifference writes, clearUserId resets, and
     * getUserIdValue and getServerTimeDifference read.
     */
    private final Object userIdLock = new Object();

    /**
     * getInstance, getAppInstance, getAppApplication and getAppGlobalApplication all return the
     * same static field. The null checks do not change the result.
     */
    public static final AppGlobalApplication getInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }

    public static final AppGlobalApplication getAppInstance() {
        if (instance == null) {
            return null;
        }
        return instance;
    }

    public static AppGlobalApplication getAppApplication() {
        return instance;
    }

    public static AppGlobalApplication getAppGlobalApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance != null ? instance.getApplicationContext() : null;
    }

    /**
     * The product cached under this id (see findProductById), or null.
     */
    public static ProductInfo getCachedProduct(long productId) {
        // Goes through the synchronized lookup, so the fallback to the last product and the id
        // match both apply.
        return findProductById(productId);
    }

    /**
     * The episode cached under this id (see findEpisodeById), or null.
     */
    public static ProductEpisodeVO getCachedEpisode(long episodeId) {
        return findEpisodeById(episodeId);
    }

    /**
     * setCachedProduct and setCurrentProduct behave the same: each stores the product and also
     * makes it latestProduct.
     */
    public static void setCachedProduct(ProductInfo product) {
        cacheProduct(product);
    }

    public static void setCurrentProduct(ProductInfo product) {
        cacheProduct(product);
    }

    /**
     * Called once a push token was fetched after login: sends it to the server.
     */
    public static void onPushTokenReady() {
        // Like syncPushToken and refreshAppState, this sends nothing when the device id, session
        // id or token is blank.
        reportPushStatus();
    }

    /**
     * Called after sign-up once a push token was fetched: sends it to the server.
     */
    public static void syncPushToken() {
        reportPushStatus();
    }

    /**
     * Called when Firebase issues a new push token: sends the stored token to the server.
     */
    public static void refreshAppState() {
        reportPushStatus();
    }

    public PreferenceStore getHelper() {
        return helper;
    }

    public static BaseActivity getBridge() {
        return bridge;
    }

    private void initAppGlobalApplicationObject() {

        AppLog.info("00001. AppGlobalApplication - initAppGlobalApplicationObject Start");

        // Set first, so that getAppInstance works for later startup steps such as
        // getConnectivityManager on the network client.
        instance = this;
        bridge = null;
        helper = new PreferenceStore(this);

        // The returned repository is not kept; only the call's own setup effect matters here.
        ProductDataRepositoryHolder.getRepository();

        // Static maps can outlive an earlier instance in the same process. Existing maps are kept
        // as they are, while the latest product and episode are cleared.
        if(productsById == null) {
            productsById = new ConcurrentHashMap<>();
        }
        if(episodesById == null) {
            episodesById = new ConcurrentHashMap<>();
        }
        if(latestProduct != null) {
            latestProduct = null;
        }
        if(latestEpisode != null) {
            latestEpisode = null;
        }
        AppInitializer.init(this);
    }

    /**
     * The client is added as a disposable so disposeSharedResources releases it. This application
     * receives its monitor callbacks.
     */
    private void initNetworkClient() {
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(this);
        apiClient.setNetworkMonitor(this);
        // Registered here, so the next disposeSharedResources call, from onUserUnregistered or
        // onTerminate, disposes the client.
        this.addDisposable(apiClient);
    }

    private void openLink(AppLinkData data) {
        // A missing link or missing target URI means there is nothing to open.
        if (data == null || data.getTargetUri() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, data.getTargetUri());
        // The VIEW intent is handed to AppsFlyerManager with the META network instead of being
        // started directly.
        AppsFlyerManager.INSTANCE.handleIntent(intent, this, AppsFlyerManager.ReportingNetwork.META);
    }

    public BaseViewerActivity.DirectionGuideType getUserType() {
        return this.userType;
    }

    public long getUserIdValue() {
        synchronized (this.userIdLock) {
            // Returns 0 while the field is null, that is, before setServerTimeDifference runs or
            // after clearUserId.
            return this.userId != null ? this.userId : 0L;
        }
    }

    /**
     * How far the device clock is ahead of the server, in ms: the interval the network client
     * passes to setServerTimeDifference, kept in the same field. 0 until a response has been timed.
     */
    public long getServerTimeDifference() {
        return getUserIdValue();
    }

    public void clearUserId() {
        synchronized (this.userIdLock) {
            this.userId = null;
        }
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) AppGlobalApplication.getAppInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void setServerTimeDifference(long differenceMillis) {
        // Writes the value that both getters read. For example, setServerTimeDifference(1500)
        // makes getUserIdValue and getServerTimeDifference return 1500 until clearUserId runs.
        synchronized (this.userIdLock) {
            this.userId = differenceMillis;
        }
    }

    @Override
    public void onTokenError() {
        // After 500 ms, the bridge redirects to the session-expired screen.
        mainHandler.postDelayed(() -> invokeBridgeUpdate(), 500L);
    }

    @Override
    public void onUserUnregistered() {
        // Preferences are cleared first, then every registered disposable is released, including
        // the network client.
        UserPreferences.getInstance().clearAllPreferences();
        this.disposeSharedResources();
    }

    @Override
    public void onConnectionError() {
        // Shows the common error text through the bridge's progress display, on the main thread.
        mainHandler.post(() -> showBridgeAlert());
    }

    @Override
    public void onErrorMessage(String message) {
        mainHandler.post(() -> dispatchStringAction(message));
    }

    private static void dispatchStringAction(String message) {
        // Any exception from the bridge, including a NullPointerException when no bridge is set,
        // is logged instead of thrown.
        try {
            bridge.showMessage(message);
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    private void redirectCommonErrorActivity() {
        // The string is read from the application's resources and then handed to the bridge.
        String message = this.getString(AppResourceIds.StringRes.COMMON_ERROR_TEXT);
        bridge.redirectCommonErrorActivity(message);
    }

    @Override
    public void onUserTransferred() {
        mainHandler.postDelayed(() -> redirectMigrationFinished(), 500L);
    }

    @Override
    public void onMaintenance(String message) {
        mainHandler.postDelayed(() -> redirectMaintenanceWithMessage(message), 500L);
    }

    private static void redirectMaintenanceWithMessage(String message) {
        bridge.redirectMaintenanceWithMessage(message);
    }

    public void setUserType(DirectionGuideType type) {
        this.userType = type;
    }

    private static void invokeBridgeUpdate() {
        bridge.redirectSessionExpired();
    }

    @Override
    public void onRequestError() {
        // Shows the progress text through the bridge; exceptions are logged the same way as in
        // dispatchStringAction.
        mainHandler.post(() -> showBridgeNotice());
    }

    @Override
    public void onUserDeleted() {
        // Restarts the whole app after 500 ms through restartApplication, with no deep-link URI.
        mainHandler.postDelayed(() -> restartAppDelayed(), 500L);
    }

    @Override
    public void onNetworkUnavailable() {
        // After 500 ms, the bridge opens the common error screen with the common error text.
        mainHandler.postDelayed(() -> redirectCommonErrorActivity(), 500L);
    }

    private static void showBridgeNotice() {
        try {
            bridge.showProgress(AppResourceIds.StringRes.PROGRESS_TEXT);
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    private static void showBridgeAlert() {
        try {
            bridge.showProgress(AppResourceIds.StringRes.COMMON_ERROR_TEXT);
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    private static void restartAppDelayed()	{
        restartApplication();
    }

    private static void redirectMigrationFinished()	{
        bridge.redirectMigrationFinished();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try	{
            // Empties the disposable list before the network client is added. A failure here is
            // only logged, so startup continues.
            AppGlobalApplication.this.disposeSharedResources();
        } catch (Exception ex)	{
            AppLog.recordThrowable(ex);
        }
        this.initAppGlobalApplicationObject();
        this.initNetworkClient();

        // Collection is enabled before the reporting steps below, so the isEmulator custom key is
        // recorded with it on.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().log("Application onCreate");

        this.reportEmulatorStatus();
        // The detected EmulatorType's getValue() becomes the EMULATED user property.
        this.reportEmulatedState(EmulatorType.Companion.detect());
        this.reportRootState();

        AppsFlyerManager.INSTANCE.init(this);

        // openLink returns early on a null result or a result without a target URI.
        AppLinkData.fetchDeferredAppLinkData(this, data -> {
            openLink(data);
        });

        appCreated = true;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        this.disposeSharedResources();
        // The caches are nulled but the latest product and episode are not. A later lookup
        // recreates an empty map and can still fall back to them.
        productsById = null;
        episodesById = null;
        instance = null;
    }

    /**
     * Add an object whose resources are released by {@link #disposeSharedResources()}, such as the network client
     * @param object the object to dispose later
     */
    public void addDisposable(Disposable object) {
        // Entries are added at the tail. disposeSharedResources polls from the head, so objects
        // are disposed in the order they were added.
        this.disposables.add(object);
    }

    public void disposeSharedResources() {
        // Each entry is removed before dispose runs, so one that throws is not retried and the
        // list always ends up empty. Null entries are skipped.
        while(!disposables.isEmpty()) {
            Disposable disposable = disposables.poll();
            try {
                if(disposable != null) {
                    disposable.dispose();
                }
            } catch (Exception ex) {
                // Only a fixed message is logged; the exception itself is not recorded.
                AppLog.error("Error - disposeSharedResources()");
            }
        }
    }

     // restart application programmatically
    public static void restartApplication() {
        restartApplicationWithUri(null);
    }

    // restart application programmatically
    public static void restartApplicationWithUri(Uri uri) {
        // Uses this package's launch intent. A non-null uri is attached as the intent's data.
        Intent mStartActivity = AppGlobalApplication.getAppInstance().getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(AppGlobalApplication.getAppInstance().getBaseContext().getPackageName());

        if(uri != null) {
			mStartActivity.setData(uri);
		}

        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the existing activities so the app starts over.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppGlobalApplication.getAppInstance().startActivity(mStartActivity);
    }

    public static void setBridge(BaseActivity bridge) {
        AppGlobalApplication.bridge = bridge;
    }

    private void reportEmulatorStatus() {
        try {
            // The custom key is set for every device, but the DEV analytics event is sent only
            // when an emulator is detected.
            boolean isEmulator = EmulatorType.Companion.isEmulator();
            FirebaseCrashlytics.getInstance().setCustomKey("isEmulator", isEmulator);
            if (isEmulator) {
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.DEV, new HashMap<Analytics.ParamKey, Object>() {{ put(Analytics.ParamKey.__EVENT_NAME, "isEmulator:true"); }});
            }
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    public static void reportPushStatus() {

        // Both listeners only log; the result is not acted on.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLog.info(response.toString());
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.error(error.toString());
            }
        };

        try {
            String pushToken = UserPreferences.getInstance().getUserPushToken();
            // Checks run in order: hashed device id, session id, then push token. Any blank value
            // returns without a request.
            if(TextUtil.isBlankOrNullString(UserPreferences.getInstance().getHashedDeviceId(AppGlobalApplication.getAppInstance().getBaseContext()))) {
                return;
            }

            if(TextUtil.isBlankOrNullString(UserPreferences.getInstance().getUserSessionId())) {
                return;
            }

            if(TextUtil.isBlankOrNullString(pushToken)) {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("push_token", pushToken);

            // os_status is "on" or "off", depending on whether notifications are enabled.
            if(ChargeAlarmManager.getInstance().isNotificationEnabled()) {
                params.put("os_status", "on");
            } else {
                params.put("os_status", "off");
            }

            ApiClient.getInstance().registerPushToken(params, responseListener, errorListener);

        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }
    }

    /**
     * On a miss, falls back to the last cached episode. Either way, the result is returned only if
     * its getEpisodeId() equals episodeId, otherwise null.
     */
    public static synchronized ProductEpisodeVO findEpisodeById(long episodeId) {

        // Recreated here, so lookups still work after onTerminate has nulled the map.
        if(episodesById == null) {
            episodesById = new ConcurrentHashMap<>();
        }

        ProductEpisodeVO found = episodesById.get(episodeId);
        if(found == null) {
            // The map and latestEpisode change together, so this fallback only hits after
            // onTerminate. For example, cache episode 7, terminate, then findEpisodeById(7): the
            // new map misses, latestEpisode is 7, and it is returned.
            found = latestEpisode;
        }
        if(found == null) { return null; }
        // If cached episode 7 is latest, findEpisodeById(9) finds nothing in the map, falls back
        // to 7, and returns null because 7 ≠ 9.
        return found.getEpisodeId() == episodeId ? found : null;
    }

    /**
     * Stored under getEpisodeId(). A null episode is ignored and leaves latestEpisode unchanged.
     */
    public static synchronized void cacheEpisode(ProductEpisodeVO episode) {
        if(episodesById == null) {
            episodesById = new ConcurrentHashMap<>();
        }

        if(episode != null) {
            // Uses the same key findEpisodeById looks up, so a second episode with the same id
            // replaces the first.
            episodesById.put(episode.getEpisodeId(), episode);
            latestEpisode = episode;
        }
    }

    /**
     * Leaves an empty map, never null, and no latest episode.
     */
    public static synchronized void clearEpisodeCache() {
        // Synchronized like the lookup, so no caller sees a cleared map with a stale
        // latestEpisode.
        if(episodesById != null) {
            episodesById.clear();
        } else {
            episodesById = new ConcurrentHashMap<>();
            episodesById.clear();
        }
        if(latestEpisode != null) {
            latestEpisode = null;
        }
    }

    /**
     * On a miss, falls back to the last cached product. The result is returned only if
     * getProductId() equals productId.
     */
    public static synchronized ProductInfo findProductById(long productId) {

        if(productsById == null) {
            productsById = new ConcurrentHashMap<>();
        }

        // The map miss and fallback work as in findEpisodeById, with latestProduct in place of
        // latestEpisode.
        ProductInfo found = productsById.get(productId);
        if(found == null) {
            found = latestProduct;
        }
        if(found == null) { return null; }
        return found.getProductId() == productId ? found : null;
    }

    /**
     * Stored under getRawProductId(). A null product is ignored and leaves latestProduct unchanged.
     */
    public static synchronized void cacheProduct(ProductInfo product) {
        if(productsById == null) {
            productsById = new ConcurrentHashMap<>();
        }

        if(product != null) {
            // Keyed by getProductId(), the same value findProductById compares against.
            productsById.put(product.getProductId(), product);
            latestProduct = product;
        }
    }

    /**
     * Leaves an empty map and no latest product, the same as clearEpisodeCache.
     */
    public static synchronized void clearProductCache() {
        if(productsById != null) {
            productsById.clear();
        } else {
            productsById = new ConcurrentHashMap<>();
            productsById.clear();
        }
        if(latestProduct != null) {
            latestProduct = null;
        }
    }

    private void reportEmulatedState(EmulatorType type) {
        Analytics.INSTANCE.setUserProperty(Analytics.UserProperty.EMULATED, type.getValue());
    }

    private void reportRootState() {
        // The ROOTED user property is "rooted" when RootDetector reports root, otherwise "none".
        Analytics.INSTANCE.setUserProperty(Analytics.UserProperty.ROOTED, RootDetector.isRooted() ? "rooted" : "none");
    }
}
