package yy.offlinereader;

import android.content.DialogInterface;
import android.preference.Preference;

import java.util.ArrayList;

import yy.offlinereader.cleaner.ReminderDialogFragment;

/**
 * The clear-cache entry of the settings: asks first, then deletes every cached file but .nomedia
 * and measures the cache again for the summary.
 */
public final class DeleteCachePreferenceListener
        implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

    public DeleteCachePreferenceListener(SettingsActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ThemeHelper.createDialogBuilder(activity)
                .setTitle("Clear cache")
                .setMessage("Delete every downloaded file from the cache?")
                .setPositiveButton("Clear", this)
                .setNegativeButton("Cancel", DialogButtonListener.cancelListener)
                .create().show();
        return true;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // An empty list keeps no file, so everything but .nomedia goes.
        ReminderDialogFragment.deleteUnusedFilesOf(new ReminderDialogFragment(), new ArrayList());
        preference.setSummary("Calculating cache size...");
        new Thread(new CacheSizeLoaderRunnable(activity, preference)).start();
    }

    public final SettingsActivity activity;
    public final Preference preference;
}
