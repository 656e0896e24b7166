/*
 * Opens this app's store page from the update dialog's positive button and, when forceQuit is set,
 * finishes the hosting activity afterwards, whether or not the store could be opened.
 */
package yy.offlinereader.cleaner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

final class PlayStoreOpenListener implements DialogInterface.OnClickListener {
    final UpdateAvailableDialogFragment owner;
    final boolean forceQuit;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The target is the market details URI for the running app's own package name.
            StringBuilder builder = new StringBuilder().append("market://details?id=");
            Activity activity = this.owner.getActivity();
            if (activity == null) {
                throw new NullPointerException();
            }
            intent.setData(Uri.parse(builder.append(activity.getPackageName()).toString()));
            this.owner.startActivity(intent);
        } catch (Exception e) {
            Crashlytics.log("Unable to open Play Store.");
            Crashlytics.logException(e);
        } finally {
            // In finally so that a forced update still closes the activity after a failed open; a
            // detached fragment at this point throws.
            if (forceQuit) {
                Activity activity = this.owner.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                activity.finish();
            }
        }
    }

    PlayStoreOpenListener(UpdateAvailableDialogFragment owner, boolean forceQuit) {
        this.owner = owner;
        this.forceQuit = forceQuit;
    }
}
