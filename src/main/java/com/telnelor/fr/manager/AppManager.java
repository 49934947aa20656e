/*
 * Provides app-wide device and app information and a small crypto helper through one lazily
 * created instance. getInstance builds that instance, whose constructor pulls the application
 * context and preference store from AppGlobalApplication, and registers it for disposal; dispose
 * clears the reference so the next getInstance builds and registers a fresh one. Version, label,
 * locale, foreground, keyguard and network queries read platform services, while the badge count
 * lives in the preference store. signAndEncrypt prefixes a payload with its MD5 hex and hands it
 * to encrypt, whose key comes from the native library loaded in the static block.
 */
package com.telnelor.fr.manager;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import com.google.common.collect.Iterables;
import com.telnelor.fr.application.AppGlobalApplication;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lifecycle.Disposable;

import bl.AppLog;

import android.text.TextUtils;

import analytics.Analytics;
import analytics.PreferenceStore;

public class AppManager implements Disposable {


    /** constant */

    public static final String APP_SHORTCUT_BADGE_COUNT = "app_shortcut_badge_count";

    /**
     * Maps API level to the marketing version shown to callers. Insertion order matters:
     * getOsVersion falls back to the last entry, so new levels must be appended at the end to keep
     * the fallback the newest known version.
     */
    private static final LinkedHashMap<Integer, String> osVersionNames = new LinkedHashMap<Integer, String>() {
        {
            put(21, "5.0");
            put(22, "5.1");
            put(23, "6");
            put(24, "7.0");
            put(25, "7.1");
            put(26, "8.0");
            put(27, "8.1");
            put(28, "9");
            put(29, "10");
            put(30, "11");
            put(31, "12");
            put(32, "12.1");
            put(33, "13");
            put(34, "14");
        }
    };


    /** members */

    private Context context;

    private PreferenceStore preferences;

    private String osVersion;

    /**
     * Supplies the AES key used by encrypt; it resolves only if the native library in the static
     * block loaded.
     */
    public native String getWing();


    /** instance singleton */
    private static volatile AppManager instance;


    // Used to load the 'wing' library when the class is loaded.
    static {
        try {
            // A load failure is only logged, so the class still initialises and the rest of the
            // manager keeps working.
            System.loadLibrary("wing");
        } catch (UnsatisfiedLinkError e) {
            AppLog.error("UnsatisfiedLinkError : " + e.getMessage());
        }
    }

    /**
     * Constructor.
     */
    protected AppManager() {
        // Runs before the instance is published, so AppGlobalApplication must already exist when
        // getInstance is first called.
        init();
    }


    /**
     * returns instance singleton
     */
    public static AppManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronised first check see a
        // fully built instance, and the second check stops two threads that both saw null from
        // creating two instances.
        if(instance == null) {
            synchronized(AppManager.class) {
                if(instance == null) {
                    instance = new AppManager();

                    // add to dispose
                    AppGlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }

        return instance;
    }

    /**
     * init object
     */
    private void init() {
        this.context = AppGlobalApplication.getInstance().getApplicationContext();
        this.preferences = AppGlobalApplication.getInstance().getHelper();
    }

    /**
     * get app shortcut badge count
     */
    public int getShortcutBadgeCount() {
        // Reads the value written by setShortcutBadgeCount; 0 when nothing has been stored yet.
        return this.preferences.getInt(APP_SHORTCUT_BADGE_COUNT, 0);
    }

    /**
     * Gets app label.
     *
     * @return the app label
     */
    public String getAppLabel() {
        PackageManager manager = context.getPackageManager();

        try {
            // getApplicationLabel returns a CharSequence, cast here to String; the method returns
            // null if the package lookup fails.
            return (String) manager.getApplicationLabel(manager.getApplicationInfo(context.getPackageName(), 0));
        } catch(PackageManager.NameNotFoundException e) {
            AppLog.exception(e);
        }
        return null;
    }

    /**
     * Gets version code.
     *
     * @return the version code
     */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            AppLog.exception(e);
        }
        // 0 signals that the package lookup failed.
        return 0;
    }

    /**
     * Gets version name.
     *
     * @return the version name
     */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            AppLog.exception(e);
        }
        return null;
    }

    /** interface implement */

    @Override
    public void dispose() {
        // Only drops the shared reference; an existing caller's copy stays usable, and the next
        // getInstance creates and re-registers a new instance.
        instance = null;
    }


    /** methods  */

    /**
     * encrypt
     */
    public String encrypt(String message) {
        String key = AppManager.getInstance().getWing();
        String val = null;

        try {
            // AES accepts only 16, 24 or 32 key bytes, so the UTF-8 length of the native key
            // decides the key size.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // No IV is passed, so the cipher generates a random one on each call and the same
            // message encrypts differently every time.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] ivData = cipher.getIV();
            byte[] encData = cipher.doFinal(message.getBytes("UTF-8"));
            // Output layout is IV followed by ciphertext, so the reader splits on the IV length.
            // Example: a 16-byte IV plus "abc" padded to 16 bytes gives 32 bytes, which Base64
            // turns into 44 characters with no line breaks.
            byte[] mergeData = new byte[ivData.length + encData.length];

            System.arraycopy(ivData, 0, mergeData, 0, ivData.length);
            System.arraycopy(encData, 0, mergeData, ivData.length, encData.length);
            val = Base64.encodeToString(mergeData, Base64.NO_WRAP);
        } catch(Exception e) {
            AppLog.exception(e);
        }
        // null means encryption failed, including a null message.
        return val;
    }

    /**
     * md5
     */
    public String md5(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 forces three hex digits and substring drops the leading 1, keeping
                // the zero padding: byte 0x0A becomes 0x10A, then "10a", then "0a". The result is
                // 32 lowercase hex characters.
                String hex = Integer.toString((0xFF & messageDigest[i]) + 0x100, 16).substring(1);
                hexString.append(hex);
            }
            return hexString.toString();

        } catch(Exception e) {
            AppLog.exception(e);
        }
        // An empty string signals failure, for example a null message.
        return "";
    }

    /**
     * sign and encrypt
     */
    public synchronized String signAndEncrypt(String data) {
        // The 32-character hex digest contains no colon, so the first colon always separates the
        // digest from the data. Example: data "x" gives "<32 hex chars>:x" before encryption.
        String appendPlain = AppManager.getInstance().md5(data) + ":" + data;
        return AppManager.getInstance().encrypt(appendPlain);
    }

    /**
     * Build.VERSION.SDK_INT
     */
    public int getSdkVersion() {
        int version = 0;

        try {
            // Reading the field cannot realistically throw; 0 is returned only if it somehow does.
            version = Build.VERSION.SDK_INT;
        } catch(Exception e) {
            AppLog.exception(e);
        }

        return version;
    }

    /**
     * get language
     */
    public String getLanguage2() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * get OS version
     */
    public String getOsVersion() {
        // The resolved name is cached in the field, so the lookup, log and analytics event happen
        // at most once per instance unless the cache is empty.
        if(TextUtils.isEmpty(osVersion)) {
            int sdkVersion = Build.VERSION.SDK_INT;

            // This local shadows the field only inside the if block; the final return reads the
            // cached field.
            String osVersion = osVersionNames.get(sdkVersion);

            if (osVersion == null) {
                // report the missing mapping and fall back to an entry of the map
                String message = "getOSVersion Build.VERSION.SDK_INT:" + sdkVersion + " not exist in map.";
                AppLog.debug(message);

                Analytics.INSTANCE.logEventWithParams(
                        Analytics.EventName.APP_OS_VERSION_CONVERSION
                        , new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.PARAMS, message);
                        }});

                // Unknown levels fall back to the last entry, currently 34 mapping to "14".
                // Example: API level 35 logs the miss, sends the event, and reports "14".
                Map.Entry<Integer, String> fallbackEntry = Iterables.getLast(osVersionNames.entrySet());
                osVersion = fallbackEntry.getValue();
            }
            this.osVersion = osVersion;
        }
        return osVersion;
    }

    public String getPackageName2() {
        return AppGlobalApplication.getInstance().getPackageName();
    }

    /**
     * Only the process whose name equals the package name counts, and only at
     * IMPORTANCE_FOREGROUND; any other process name or importance level yields false, as does a
     * null process list or any exception.
     */
    public boolean isAppInForeground() {

        try {
            ActivityManager activityManager = (ActivityManager) AppGlobalApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = getPackageName2();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.exception(e);
        }
        return false;
    }

    /**
     * Tells whether the keyguard is restricting input.
     *
     * @param context the context
     * @return the boolean
     */
    public boolean isDeviceLocked(Context context) {

        try {
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // True while the keyguard restricts input; any failure, including a missing service,
            // is logged and treated as unlocked.
            if (myKM.inKeyguardRestrictedInputMode()) {
                AppLog.debug("##### [ Lock ] : true / " + context.getClass().getSimpleName());
                return true;
            } else {
                AppLog.debug("##### [ Lock ] : false / " + context.getClass().getSimpleName());
                return false;
            }
        } catch (Exception e) {
            AppLog.exception(e);
        }
        return false;
    }

    /**
     * Checks whether a network is available. Returns true if a data network is connected or connecting.
     *
     * @return the boolean
     */
    public boolean isNetworkAvailable() {

        Context context = AppGlobalApplication.getInstance();
        if(context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts a connecting network as available, so a request made at once may still fail
        // before the link is up.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set app shortcut badge count
     */
    public void setShortcutBadgeCount(int count) {
        // Overwrites the stored count that getShortcutBadgeCount reads under the same key.
        this.preferences.putInt2(APP_SHORTCUT_BADGE_COUNT, count);
    }

}
