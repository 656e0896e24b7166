/*
 * On click, sets the flag that skips the unread-filter tutorial in the preferences of the owning
 * tutorial's fragment. kind chooses the branch, and kinds 0 and 1 set the same flag.
 */
package yy.offlinereader.surfer;

import android.view.View;

public final class SkipTutorialClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Both branches cast this to UnreadFilterTutorial, so it must be one.
     */
    public final Object owner;

    public SkipTutorialClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                SurferFragment.getPrefs(((UnreadFilterTutorial) this.owner).fragment).setFlag("flag_skip_tutorial_for_filter_unread");
                return;
            }
            // Any kind other than 0 or 1 throws a NullPointerException on click.
            throw null;
        }
        SurferFragment.getPrefs(((UnreadFilterTutorial) this.owner).fragment).setFlag("flag_skip_tutorial_for_filter_unread");
    }
}
