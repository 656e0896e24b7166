/*
 * Handles clicks on a subreddit row's action buttons, chosen by an action code. Code 0 passes the
 * row position to the holder's onEdit function. Code 1 logs an analytics event and starts a
 * download of that position through DownloadService.
 */
package yy.offlinereader.manager;

import android.view.View;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.DownloadService;

public final class ActionClickListener implements View.OnClickListener {

    public ActionClickListener(int action, int position, Object owner) {
        this.action = action;
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if(action != 0) {
            // Codes other than 0 and 1 throw a NullPointerException.
            if(action != 1)
                throw null;
            AppAnalytics.logManagerClick("download_v3");
            DownloadService.Companion.startDownload(SubredditViewHolder.access$getActivity$p((SubredditViewHolder) owner), false, position);
        } else {
            SubredditViewHolder.access$getOnEdit$p((SubredditViewHolder) owner).invoke(Integer.valueOf(position));
        }
    }

    public final int action;

    public final int position;

    public final Object owner;
}
