package yy.offlinereader.surfer;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Tells what the read filter does each time it is switched, until the user opts out.
 */
final class UnreadFilterTutorial {
    final SurferFragment fragment;

    public final void show(View view, boolean hideRead) {
        if (!SurferFragment.getPrefs(this.fragment).isFlagSet("flag_skip_tutorial_for_filter_unread")) {
            Snackbar snackbar = Snackbar.make(view, hideRead ? "Read posts are hidden." : "All posts are shown.", Snackbar.LENGTH_LONG);
            snackbar.setAction("Never show again", new SkipTutorialClickListener(hideRead ? 0 : 1, this));
            snackbar.show();
        }
    }

    UnreadFilterTutorial(SurferFragment fragment) {
        this.fragment = fragment;
    }
}
