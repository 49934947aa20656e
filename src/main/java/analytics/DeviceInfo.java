/*
 * Gathers facts about the device and the installed app: package version, OS version name,
 * language, screen size, and foreground, lock and network state. It also holds the launcher badge
 * counter in the app's preference store. It turns strings into an MD5 hex digest or an AES/CBC
 * ciphertext, and encryptWithHash chains the two. A lazily created singleton gets the application
 * context and preference store in init. dispose only clears the static reference, so a later
 * getInstance builds a fresh object whose OS version cache starts empty.
 */
package analytics;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.common.collect.Iterables;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.manager.supporter.NativeSupporter;

import bl.AppLog;
import app.common.utils.TextUtil;

import lifecycle.Disposable;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfo implements Disposable {
    /**
     * Maps API level to a version name. Insertion order matters, because getOsVersion falls back
     * to the last entry, the highest level listed, for any level missing from the map.
     */
    private static final LinkedHashMap<Integer, String> osVersionNames = new LinkedHashMap<Integer, String>() {{
        put(21, "5.0"); // Android Lollipop
        put(22, "5.1");
        put(23, "6");   // Android M
        put(24, "7.0"); // Android N
        put(25, "7.1");
        put(26, "8.0"); // Android O
        put(27, "8.1");
        put(28, "9");   // Android P
        put(29, "10");
        put(30, "11");
        put(31, "12");
        put(32, "12.1");
        put(33, "13");
        put(34, "14");
    }};
    private static volatile DeviceInfo instance = null;
    private Context context;

    /**
     * Calls init before the object is published, so context and prefs are set before any method
     * runs.
     */
    protected DeviceInfo() {
        init();
    }

    /**
     * True on large screens: the smallest screen width is at least 600 dp, where the sw600dp
     * layouts apply.
     */
    public static boolean isLargeScreen() {
        return AppGlobalApplication.getAppInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                    AppGlobalApplication.getAppInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    private void init() {
        context = AppGlobalApplication.getAppInstance().getApplicationContext();
        prefs = AppGlobalApplication.getAppInstance().getHelper();
    }

    @Nullable
    public String getAppName() {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns null when the package lookup fails.
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.recordThrowable(e);
            return null;
        }
    }
    public int getBadgeCount() {
        // The counter shared with BadgeManager; it reads 0 until it has been set.
        return prefs.getInt("app_shortcut_badge_count", 0);
    }
    public void setBadgeCount(int badgeCount) {
        // Written through putInt2, which also updates the store's in-memory cache.
        prefs.putInt2("app_shortcut_badge_count", badgeCount);
    }

    @Override
    public void dispose() {
        instance = null;
    }

    public int getVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.recordThrowable(e);
        }
        // Reached only when the package lookup fails, so 0 means the version code is unknown.
        return 0;
    }

    @Nullable
    public String getVersionName() {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays null when the lookup fails.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.recordThrowable(e);
        }
        return versionName;
    }

    ////////////////////////////////////////////////////
    // encrypt
    ///////////////////////////////////////////////////
    private PreferenceStore prefs;

    public String encryptAes(String str) {
        try {
            // The key comes from native code. If the native library is not loaded, the
            // UnsatisfiedLinkError is caught below and null is returned.
            String aes256Key = NativeSupporter.getWing();

            // The key's UTF-8 bytes are used as they are, so they must be 16, 24 or 32 bytes long,
            // or init throws and the method returns null.
            SecretKey secureKey = new SecretKeySpec(aes256Key.getBytes("UTF-8"), "AES");

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // No IV is passed, so the cipher generates a random one on each call. It is read back
            // next so that it can travel with the ciphertext.
            c.init(Cipher.ENCRYPT_MODE, secureKey);

            byte[] iv = c.getIV();
            byte[] encValue = c.doFinal(str.getBytes("UTF-8"));

            // The output is the IV followed by the ciphertext. With a 16-byte IV and a 20-byte
            // input padded to 32 bytes, the array is 48 bytes, then it is encoded as Base64
            // without line breaks.
            byte[] encryptedData = new byte[iv.length + encValue.length];
            System.arraycopy(iv, 0, encryptedData, 0, iv.length);
            System.arraycopy(encValue, 0, encryptedData, iv.length, encValue.length);

            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception | UnsatisfiedLinkError e) {
            AppLog.recordThrowable(e);

            return null;
        }
    }

    public String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, unlike encryptAes, which names UTF-8.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so each
            // byte yields exactly two digits. For example, 0x0A becomes 0x10A, which is "10a" and
            // then "0a". The result is 32 lowercase hex characters.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));

            return hexString.toString();
        } catch (Exception | UnsatisfiedLinkError e) {
            AppLog.recordThrowable(e);
            // An empty string signals failure, not a digest.
            return "";
        }
    }

    public synchronized String encryptWithHash(String str) {
        // The plaintext is "<md5 hex>:<input>". For example, "abc" becomes its 32-character
        // digest, a colon, then "abc", before encryption. The method returns null if encryption
        // fails.
        String aes256String = getInstance().md5(str) + ":" + str;
        aes256String = getInstance().encryptAes(aes256String);
        return aes256String;
    }

    /**
     * sdk version 가져오기
     */
    public int getSdkVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return 0;
    }

    /**
     * 언어 코드 가져오기
     */
    public String getLanguage() {
        // A language code from the default locale, such as "ko"; it follows later changes to the
        // default locale because it is not cached.
        return Locale.getDefault().getLanguage();
    }

    // 버전명을 리턴
    private String osVersionCache;

    public String getOsVersion() {
        // A blank cache means the version has not been resolved yet on this instance.
        if (!TextUtil.isBlankOrNullString(osVersionCache)) {
            // 이미 획득한 적이 있으면 사용
            return osVersionCache;
        }

        int osVersionKey = Build.VERSION.SDK_INT;
        String osVersionName = osVersionNames.get(osVersionKey);
        if (osVersionName == null) {
            // 없음에 대해서 로깅을 통해서 알려준다.
            final String log = "getOSVersion" +
                    " Build.VERSION.SDK_INT:" + osVersionKey + " not exist in map.";
            AppLog.debug(log);

            // The analytics event fires only on the first unresolved lookup per instance, because
            // the fallback is cached below.
            Map<Analytics.ParamKey, Object> debugInfo = new HashMap<Analytics.ParamKey, Object>() {{
                put(Analytics.ParamKey.PARAMS, log);
            }};
            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.APP_OS_VERSION_CONVERSION, debugInfo);

            // Iterables.getLast on the LinkedHashMap entry set yields the last inserted entry,
            // "14". Any level outside the map, above or below it, reports "14".
            Map.Entry<Integer, String> defaultOsVersion = Iterables.getLast(osVersionNames.entrySet());
            osVersionName = defaultOsVersion.getValue();
        }

        // 획득 처리
        osVersionCache = osVersionName;
        return osVersionName;
    }

    /**
     * 패키지네임을 가져옵니다.
     */
    public String getPackageName() {
        return AppGlobalApplication.getAppInstance().getPackageName();
    }

    /**
     * 앱이 현재 포그라운드 상태인지 여부를 리턴합니다.
     */
    public boolean isAppInForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) AppGlobalApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list is treated as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Matches only the process named exactly like the package, so a process with a
                // suffixed name never counts.
                if (appProcess.processName.equals(getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts; visible or service importance returns
                    // false.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return false;
    }

    /**
     * Lock 상태 여부를 구함.
     */
    public boolean isDeviceLocked(Context context) {
        try {
            KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Uses the passed context, not the stored application context.
            boolean isLocked = kgMgr.inKeyguardRestrictedInputMode();
            if (isLocked) {
                AppLog.debug("##### [ Lock ] : true / " + context.getClass().getSimpleName());
            } else {
                AppLog.debug("##### [ Lock ] : false / " + context.getClass().getSimpleName());
            }
            return isLocked;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return false;
    }
    /**
     * 네트워크 연결 상태를 확인합니다.
     */
    public boolean isNetworkAvailable() {
        boolean isNetwork = false;
        Context context = AppGlobalApplication.getAppInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            isNetwork = true;
        }
        return isNetwork;
    }
}
