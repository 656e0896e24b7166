// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here serves:
// the members the update check calls. The "server" values are this machine's system properties named
// "firebase.<key>", e.g. -Dfirebase.version_code_newest=6 -Dfirebase.version_code_lowest=6; a key that is
// not set reads as 0, so with none set no update is reported.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PROPERTY_PREFIX = "firebase.";
    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the current values; they take effect with activateFetched(). The task is already
     * complete, and its listeners run on the main thread.
     */
    public synchronized Task<Void> fetch() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones; false when there was nothing new.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /**
     * The active value of key as a long; 0 when the key is unset or not a number.
     */
    public synchronized long getLong(String key) {
        String value = active.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
