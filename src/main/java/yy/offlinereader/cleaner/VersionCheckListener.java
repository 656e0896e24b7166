/*
 * Decides, once the remote config fetch completes, whether to show the update dialog and whether
 * it forces the user to quit.
 */
package yy.offlinereader.cleaner;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class VersionCheckListener implements OnCompleteListener {
    final VersionCheckRunnable owner;
    final FirebaseRemoteConfig remoteConfig;

    @Override
    public final void onComplete(Task task) {
        // A failed fetch is ignored, so no dialog appears.
        if (!task.isSuccessful()) {
            return;
        }
        // Activating makes the fetched values visible to the getLong calls below.
        remoteConfig.activateFetched();
        long newest = remoteConfig.getLong("version_code_newest");
        long currentVersion = 5;
        // 5 is compared with both remote values: newest 7 with lowest 4 shows an optional dialog,
        // newest 7 with lowest 6 sets force_quit, and newest 5 or less shows nothing.
        if (currentVersion < newest) {
            try {
                Fragment fragment = this.owner.owner;
                Bundle bundle = new Bundle();
                long lowest = remoteConfig.getLong("version_code_lowest");
                boolean cancelable = true;
                boolean forceQuit;
                if (currentVersion < lowest) {
                    forceQuit = true;
                } else {
                    forceQuit = false;
                }
                bundle.putBoolean("force_quit", forceQuit);
                // cancelable stays true, so the dialog is not cancelable exactly when forceQuit is
                // set.
                this.owner.owner.setCancelable(forceQuit ? false : cancelable);
                fragment.setArguments(bundle);
                this.owner.owner.show(this.owner.activity.getSupportFragmentManager(), "upgrade_available_dialog");
            } catch (Exception e) {
                Crashlytics.log("Unable to show upgrade dialog: currentVersion=5");
                Crashlytics.logException(e);
            }
        }
    }

    VersionCheckListener(VersionCheckRunnable owner, FirebaseRemoteConfig remoteConfig) {
        this.owner = owner;
        this.remoteConfig = remoteConfig;
    }
}
