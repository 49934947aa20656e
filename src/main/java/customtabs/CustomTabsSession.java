package customtabs;

import android.content.ComponentName;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * A session with a Custom Tabs service, as returned by {@link CustomTabsClient#newSession}. Holds
 * the service binder, the callback registered for the session and the provider's component.
 */
public final class CustomTabsSession {
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback,
                      ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
