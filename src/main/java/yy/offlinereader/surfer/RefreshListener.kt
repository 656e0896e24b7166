/*
 * Handles the pull-to-refresh gesture on a SurferFragment: it logs the swipe, opens a download
 * confirmation for the fragment's srId on its SurferActivity, and then stops the refresh spinner
 * at once.
 */
package yy.offlinereader.surfer

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import yy.offlinereader.AppAnalytics
import yy.offlinereader.cleaner.DownloadConfirmDialogFragment

/**
 * SwipeRefreshLayout's callback
 */
internal class RefreshListener(private val layout: SwipeRefreshLayout, private val fragment: SurferFragment) :
        SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        AppAnalytics.logAppBarClick("swipe_surfer_fragment")
        val dcdf = DownloadConfirmDialogFragment()
        dcdf.showConfirmation(fragment.activity as SurferActivity, false, fragment.srId)
        layout.isRefreshing = false
    }
}
