/*
 * Handles the two buttons of the download confirmation dialog, told apart by id: both log the
 * choice with the fragment's cached Wi-Fi flag, and the positive one also starts the download for
 * subId.
 */
package yy.offlinereader.cleaner;

import android.content.Context;
import android.content.DialogInterface;

import yy.offlinereader.AppAnalytics;

public final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final int subId;
    public final Object owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int id = this.id;
        // id 0 is the positive button and id 1 the negative; any other id throws a
        // NullPointerException.
        if (id != 0) {
            if (id != 1) {
                throw null;
            }
            AppAnalytics.logDownloadConfirmation(subId,
                    DownloadConfirmDialogFragment.isWifiOf((DownloadConfirmDialogFragment) this.owner), false);
            return;
        }
        AppAnalytics.logDownloadConfirmation(subId,
                DownloadConfirmDialogFragment.isWifiOf((DownloadConfirmDialogFragment) this.owner), true);
        DownloadConfirmDialogFragment fragment = (DownloadConfirmDialogFragment) this.owner;
        // Null once the fragment is detached; the download needs a context, so that case throws.
        Context context = fragment.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        DownloadConfirmDialogFragment.startDownloadFor(fragment, context, subId);
    }

    public DownloadDialogClickListener(int id, int subId, Object owner) {
        this.id = id;
        this.subId = subId;
        this.owner = owner;
    }
}
