package yy.offlinereader;

import android.preference.Preference;

import java.io.File;

/**
 * Checks a newly chosen cache folder: creates it and test-writes .nomedia there (a Toast tells
 * when that fails). The choice is stored either way; AppPreferences resolves it again on reload.
 */
public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    public PreferenceChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String dir = String.valueOf(newValue);
        new File(dir).mkdirs();
        SettingsActivity.Companion.resolveCacheDir(activity, dir);
        return true;
    }

    public final SettingsActivity activity;
}
