package yy.offlinereader.manager;

import yy.offlinereader.AppAnalytics;

/**
 * Logs the swipe, then opens the download-all confirmation; it starts no download itself.
 */
final class DownloadAllRefreshListener implements androidx.swiperefreshlayout.widget.n {

    @Override
    public final void a() {
        AppAnalytics.logAppBarClick("swipe_download_all");
        ManagerActivityX.onSwipeRefresh(activity);
    }

    DownloadAllRefreshListener(ManagerActivityX activity) {
        this.activity = activity;
    }

    final ManagerActivityX activity;
}
