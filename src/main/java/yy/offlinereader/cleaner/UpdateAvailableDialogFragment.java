/*
 * Offers an app update found by a background remote check. checkForUpdates starts a thread running
 * VersionCheckRunnable, whose fetch listener sets the force_quit argument and shows this fragment.
 * onCreateDialog then reads that flag to pick the message, whether the dialog can be cancelled and
 * the negative button, while the positive button opens the store through PlayStoreOpenListener.
 */
package yy.offlinereader.cleaner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import yy.offlinereader.ThemeHelper;

public final class UpdateAvailableDialogFragment extends DialogFragment {
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public final void checkForUpdates(AppCompatActivity activity) {
        new Thread(new VersionCheckRunnable(this, activity)).start();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = this.getArguments();
        boolean forceQuit;
        if (arguments != null) {
            forceQuit = arguments.getBoolean("force_quit");
        } else {
            forceQuit = false;
        }

        AlertDialog.Builder builder = ThemeHelper.createDialogBuilder(this.getActivity());
        // With forceQuit the dialog cannot be dismissed by back or outside touch, and Quit
        // finishes the activity where Later would only close the dialog.
        builder.setTitle("Update Available").setCancelable(!forceQuit)
                .setMessage(forceQuit ? "The app no longer works with recent changes on reddit.com. Please update."
                : "A new version of Offline Reader is available in the Play Store.")
                .setPositiveButton("Open Play Store", new PlayStoreOpenListener(this, forceQuit));
        if (forceQuit) {
            builder.setNegativeButton("Quit", new ReminderDialogClickListener(1, this));
        } else {
            builder.setNegativeButton("Later", null);
        }

        return builder.create();
    }
}
