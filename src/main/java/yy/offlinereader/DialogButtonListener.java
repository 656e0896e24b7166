/*
 * Dialog button listener whose behaviour is fixed by the mode given at construction; the shared
 * instances for modes 0 and 1 both return from onClick without acting, leaving the dialog's own
 * handling to close it.
 */
package yy.offlinereader;

import android.content.DialogInterface;

public final class DialogButtonListener
        implements android.content.DialogInterface.OnClickListener {
    public static final DialogButtonListener dismissListener = new DialogButtonListener(0);
    public static final DialogButtonListener cancelListener = new DialogButtonListener(1);
    // "Proceed" of the settings' storage-permission dialog: only closes it.
    public static final DialogButtonListener PROCEED = dismissListener;
    /**
     * 0 and 1 are the only modes onClick handles.
     */
    public final int mode;
    public DialogButtonListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = this.mode;
        if (i != 0) {
            if (i == 1) {
                return;
            }
            throw null;
        }
    }
}
