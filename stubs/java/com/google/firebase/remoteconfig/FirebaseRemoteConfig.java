// Stand-in for Firebase Remote Config (not served here): nothing is ever fetched, so every key
// answers its default.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public long getLong(String key) {
        return 0;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
