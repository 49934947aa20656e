// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config is not
// served here). Only the members the app calls. No values are ever fetched: a fetch completes
// through a real Task with "nothing new activated". The app sets no defaults, so no key has a value
// and every setting the app reads keeps its own initial value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo() {
        @Override
        public long getFetchTimeMillis() {
            // -1: no fetch has ever reached the service
            return -1L;
        }

        @Override
        public FirebaseRemoteConfigSettings getConfigSettings() {
            return settings;
        }
    };

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes at once; false because there is no service that could deliver new values. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>();
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }
}
