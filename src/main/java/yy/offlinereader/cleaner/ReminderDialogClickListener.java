/*
 * Dispatches clicks for two different dialogs by id, so owner must be the matching fragment: id 0
 * comes from ReminderDialogFragment and opens SettingsActivity for a result, id 1 comes from
 * UpdateAvailableDialogFragment and finishes its activity.
 */
package yy.offlinereader.cleaner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import yy.offlinereader.SettingsActivity;

public final class ReminderDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Object owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int id = this.id;
        if (id != 0) {
            // Any id other than 0 or 1 throws a NullPointerException, and an owner of the wrong
            // type fails the cast.
            if (id != 1) {
                throw null;
            }
            // "Quit" button of the forced update dialog
            Activity activity = ((UpdateAvailableDialogFragment) owner).getActivity();
            if (activity == null) {
                throw new NullPointerException();
            }
            activity.finish();
            return;
        }
        Intent intent = new Intent(((ReminderDialogFragment) owner).getActivity(), SettingsActivity.class);
        ((ReminderDialogFragment) owner).startActivityForResult(intent, 10003);
    }

    public ReminderDialogClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }
}
