package com.telnelor.fr.start;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.telnelor.fr.application.AppGlobalApplication;
import org.robolectric.Robolectric;

/**
 * The app's Application as Android starts it: the content providers of the manifest
 * (FirebaseInitProvider among them) are created before Application.onCreate, a step that
 * Robolectric, the host here, leaves out; the device's key store and cipher provider are installed. Named in robolectric.properties.
 */
public class HostApplication extends AppGlobalApplication {
    @Override
    public void onCreate() {
        // The device's key store and the platform's cipher provider.
        java.security.Security.addProvider(new stubs.device.AndroidKeyStoreProvider());
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Class<? extends ContentProvider> type = Class.forName(info.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(type).create(info.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
