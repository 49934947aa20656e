package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import android.support.customtabs.ICustomTabsService;

/**
 * Callbacks for service connection.
 * @see CustomTabsClient
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {

    /**
     * Called when a Custom Tabs Service is connected.
     * @param name The component name of the service that has been connected.
     */
    public abstract void onCustomTabsServiceConnected(
            ComponentName name, CustomTabsClient client);

    /**
     * Final, so subclasses receive an already wrapped CustomTabsClient and never handle the raw
     * binder.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(
                ICustomTabsService.Stub.asInterface(service), name
        ) {});
    }
}
