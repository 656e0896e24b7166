/*
 * Runs on the thread started by checkForUpdates and only starts the remote config fetch;
 * VersionCheckListener handles the result asynchronously and uses this runnable to reach the
 * fragment and activity.
 */
package yy.offlinereader.cleaner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class VersionCheckRunnable implements Runnable {
    final UpdateAvailableDialogFragment owner;
    final AppCompatActivity activity;

    @Override
    public final void run() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch().addOnCompleteListener(new VersionCheckListener(this, remoteConfig));
    }

    VersionCheckRunnable(UpdateAvailableDialogFragment owner, AppCompatActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
