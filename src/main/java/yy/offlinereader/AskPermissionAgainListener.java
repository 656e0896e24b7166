package yy.offlinereader;

import android.content.DialogInterface;

/**
 * "Ask me again" of the dialog shown when the storage permission was denied: asks once more.
 */
public final class AskPermissionAgainListener implements DialogInterface.OnClickListener {

    public AskPermissionAgainListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsActivity.requestStoragePermissionFor(activity);
    }

    public final SettingsActivity activity;
}
