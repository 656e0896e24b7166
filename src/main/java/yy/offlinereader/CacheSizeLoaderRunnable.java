package yy.offlinereader;

import android.preference.Preference;

/**
 * Measures the cache off the UI thread and shows the size as the preference's summary.
 */
public final class CacheSizeLoaderRunnable implements Runnable {

    public CacheSizeLoaderRunnable(SettingsActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public final void run() {
        final String size = SettingsActivity.Companion.formatSize(AppAnalytics.cacheSize());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preference.setSummary(size);
            }
        });
    }

    public final SettingsActivity activity;
    public final Preference preference;
}
