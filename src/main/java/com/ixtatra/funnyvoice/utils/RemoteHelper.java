package com.ixtatra.funnyvoice.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote configuration, holding the app's own values until the service sends others.
 */
public final class RemoteHelper {
    private static RemoteHelper instance;

    public final FirebaseRemoteConfig config;

    private RemoteHelper() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("key_free", "funnyvoice.yearly.trial");
        defaults.put("key_paid", "funnyvoice.yearly");
        defaults.put("money_year", "$9.99");
        // Countries, comma-separated, whose users get premium for rating; none by default.
        defaults.put("countryRate", "");
        config = FirebaseRemoteConfig.getInstance();
        config.setDefaults(defaults);
    }

    public static synchronized RemoteHelper getInstance() {
        if (instance == null) {
            instance = new RemoteHelper();
        }
        return instance;
    }
}
