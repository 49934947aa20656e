package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Exposes Custom Tabs service functionality to the client.
 */
public class CustomTabsClient {

    private final ICustomTabsService service;
    private final ComponentName componentName;

    /**
     * Package-private; instances are built by CustomTabsServiceConnection when the service
     * connects.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Binds to a client application that provides Custom Tabs.
     *
     * @param context {@link Context} to use for binding to the service.
     *
     * @param packageName The package name of the Custom Tabs provider.
     *
     * @param connection Connection object to be associated with the binder.
     *
     * @return true for success.
     */
    public static boolean bindCustomTabsService(Context context,
                                                String packageName, CustomTabsServiceConnection connection) {
        String action = "android.support.customtabs.action.CustomTabsService";
        Intent intent = new Intent(action);
        // With a null or empty package the intent stays implicit and is not tied to any one
        // provider.
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        // BIND_WAIVE_PRIORITY keeps the provider process from being raised to this app's
        // scheduling and memory priority.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Binds to the service, warms it up once connected and then unbinds again.
     */
    public static boolean canBindCustomTabsService(final Context appContext, String packageName) {
        // Only null is rejected here; an empty name goes on to an implicit bind.
        if (packageName == null) { return false; }

        // Binds with the application context, so the binding is not tied to an activity's
        // lifetime.
        Context context = appContext.getApplicationContext();
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public final void onCustomTabsServiceConnected(ComponentName name,
                                                           CustomTabsClient client) {
                // Warms up once and unbinds at once, and the warmup result is ignored.
                client.warmup(0L);
                context.unbindService(this);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {

            }
        };
        try {
            return CustomTabsClient
                    .bindCustomTabsService(context, packageName, connection);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Create a new session on the service side.
     * @return A new session object on Success, null otherwise.
     */
    public CustomTabsSession newSession(CustomTabsCallback callback) {
        // The stub drops every event the service sends for this session.
        ICustomTabsCallback.Stub wrapper =
                new ICustomTabsCallback.Stub() {
                    private Handler handler = new Handler(Looper.getMainLooper());
                    @Override public void onMessageChannelReady(Bundle extras) {}
                    @Override public void onPostMessage(String navigationEvent, Bundle extras) {}
                    @Override public void extraCallback(String relation, Bundle extras) {}
                    @Override public void onRelationshipValidationResult(int visibility, Uri uri, boolean ifWeak, Bundle extras) {}
                    @Override public void onNavigationEvent(int relation, Bundle extras) {}
                };
        try {
            // Null is returned both when the service refuses and when the remote call fails.
            if (!service.newSession(wrapper)) return null;
        } catch (RemoteException e) {
            return null;
        }
        CustomTabsSession session;
        session = new CustomTabsSession(service, wrapper,
                componentName);
        return session;
    }

    /**
     * Warms up the browser process.
     *
     * @return true for success.
     */
    public boolean warmup(long flags) {
        try {
            // A failed remote call, such as the provider process dying, counts as false.
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
