/*
 * Shows a reminder dialog whose title and message come from its arguments, with a button that
 * opens SettingsActivity, and deletes cache files that belong to none of a given list of ids.
 * showReminder launches CacheCleanerJob on the main dispatcher in GlobalScope, so the job is not
 * tied to the activity's lifecycle.
 */
package yy.offlinereader.cleaner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.AppPreferences;

public final class ReminderDialogFragment extends DialogFragment {
    private HashMap viewCache;

    /**
     * Static accessor that exposes the private deleteUnusedFiles to code outside this class.
     */
    public static final void deleteUnusedFilesOf(ReminderDialogFragment fragment, List list) {
        fragment.deleteUnusedFiles(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Bundle arguments = getArguments();
        // Missing arguments leave both title and message null.
        String title = arguments != null ? arguments.getString("title") : null;
        Bundle arguments2 = getArguments();
        String msg = arguments2 != null ? arguments2.getString("msg") : null;
        AlertDialog.Builder builder = ThemeHelper.createDialogBuilder(getActivity());
        // The negative button has no listener, so it only dismisses the dialog.
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton("View Settings", new ReminderDialogClickListener(0, this))
                .setNegativeButton("Reminder me later", null);
        return builder.create();
    }

    public final void showReminder(AppCompatActivity activity) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new CacheCleanerJob(this, activity));
    }

    // Deletes every cached file that does not belong to one of the given ids
    private final void deleteUnusedFiles(List idList) {
        // Each id is mapped to its cache file name, giving the names to keep.
        ArrayList fileList = new ArrayList<>(idList.size());
        Iterator iterator = idList.iterator();
        while (iterator.hasNext()) {
            fileList.add(AppAnalytics.cacheFileName((String) iterator.next()));
        }
        try {
            String dir = AppPreferences.requireInstance().cacheDir;
            // File.list returns null when the directory is missing or unreadable; the loop then
            // throws, the catch logs it and nothing is deleted.
            String[] names = new File(dir).list();
            ArrayList cachedNames = new ArrayList<>();
            for (String name : names) {
                // .nomedia is kept even though it matches no id.
                if (!".nomedia".equals(name)) {
                    cachedNames.add(name);
                }
            }
            ArrayList unusedNames = new ArrayList<>();
            Iterator iterator1 = cachedNames.iterator();
            while (iterator1.hasNext()) {
                Object name = iterator1.next();
                // Example: ids mapping to a1 and b1 with a1, x and .nomedia on disk delete only x;
                // an empty id list deletes every file except .nomedia.
                if (!fileList.contains((String) name)) {
                    unusedNames.add(name);
                }
            }
            ArrayList unusedFiles = new ArrayList<>(unusedNames.size());
            for (String name : (ArrayList<String>) unusedNames) {
                unusedFiles.add(new File(dir, name));
            }
            Iterator iterator2 = unusedFiles.iterator();
            // Results of delete are ignored, so a file that cannot be removed is skipped silently.
            while (iterator2.hasNext()) {
                ((File) iterator2.next()).delete();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
