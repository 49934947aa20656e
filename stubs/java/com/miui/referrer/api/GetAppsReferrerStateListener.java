package com.miui.referrer.api;

/**
 * Stand-in for the listener type of the Xiaomi GetApps install-referrer library, which no registry
 * here serves. The AppsFlyer SDK names this type in a class it loads at start; it uses the library
 * only when the client class is present, which it is not here (as on a device without that store).
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
