/*
 * Extends Volley's RequestQueue so callers can cancel or look up in-flight requests by a string
 * tag. The constructor reads the parent's private set of current requests by reflection and keeps
 * it in currentRequests. cancelByTag and hasRequestWithTag then walk that set under its lock,
 * matching only requests that implement Tagged. The static factories build a disk cache in the
 * volley folder of the app cache directory plus a BasicNetwork, and start the queue before
 * returning it.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Set;

import bl.AppLog;

public class CachingRequestQueue extends RequestQueue {

    Field currentRequestsField = null;

    public CachingRequestQueue(Cache cache, Network network) {
        super(cache, network);

        try {
            // If the lookup or read throws, the error is logged and currentRequests stays null;
            // both tag scans then fail inside their try, log, and act as if nothing matched.
            currentRequestsField = RequestQueue.class.getDeclaredField("mCurrentRequests");
            currentRequestsField.setAccessible(true);
            currentRequests = (Set<Request<?>>) currentRequestsField.get(this);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public static CachingRequestQueue createDefault(Context context) {
        return createWithStack(context, null);
    }

    public static CachingRequestQueue createWithStack(Context context, BaseHttpStack stack) {
        return createWithCacheSize(context, stack, -1);
    }

    public static CachingRequestQueue createWithCacheSize(Context context, BaseHttpStack stack, int maxDiskCacheBytes) {
        final File cacheDir = new File(context.getCacheDir(), "volley");

        try {
            String packageName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            stack = new HurlStack();
        }

        Network network = new BasicNetwork(stack);

        CachingRequestQueue queue;
        // Any negative size, such as the -1 from createWithStack, keeps DiskBasedCache's default
        // capacity; zero or more becomes the byte limit.
        if (maxDiskCacheBytes <= -1) {
            // No maximum size specified
            queue = new CachingRequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            // Disk cache size specified
            queue = new CachingRequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network);
        }

        // Started here, so the returned queue already has running dispatchers.
        queue.start();
        return queue;
    }

    /**
     * Has no initializer, so the reference assigned in the constructor is kept; it is the parent's
     * live set itself, not a copy.
     */
    Set<Request<?>> currentRequests;

    /**
     * Cancels each current request whose tag equals the argument. Example: with tags "a", "b", "a"
     * in flight, cancelByTag("a") cancels the first and third; a null argument matches nothing.
     */
    public void cancelByTag(String tag) {
        try {
            // RequestQueue locks this same set when adding and finishing requests, so holding it
            // keeps the iteration clear of concurrent changes.
            synchronized (currentRequests) {
                for (Iterator<Request<?>> it = currentRequests.iterator(); it.hasNext();) {
                    Request<?> req = it.next();

                    if (req instanceof Tagged) {
                        String oldTag = ((Tagged)req).getRequestTag();
                        if (oldTag != null && oldTag.equals(tag)) {
                            req.cancel();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Stops at the first match; returns false when nothing matches, when tag is null, or when the
     * scan throws.
     */
    public boolean hasRequestWithTag(String tag) {
        try {
            synchronized (currentRequests) {
                for (Iterator<Request<?>> it = currentRequests.iterator(); it.hasNext();) {
                    Request<?> req = it.next();

                    if (req instanceof Tagged) {
                        String oldTag = ((Tagged)req).getRequestTag();
                        if (oldTag != null && oldTag.equals(tag)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }

        return false;
    }
}
