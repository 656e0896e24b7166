/*
 * Turns the list's pull-to-refresh swipe into a download-all request: it logs the swipe, then has
 * the activity show its confirmation dialog, which also stops the spinner.
 */
package yy.offlinereader.manager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import yy.offlinereader.AppAnalytics;

final class DownloadAllRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    public final void onRefresh() {
        AppAnalytics.logAppBarClick("swipe_download_all");
        ManagerActivityX.onSwipeRefresh(activity);
    }

    DownloadAllRefreshListener(ManagerActivityX activity) {
        this.activity = activity;
    }

    final ManagerActivityX activity;
}
