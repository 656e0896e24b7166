/*
 * Runs when the user pulls to refresh a single post. It logs the gesture, then asks the fragment's
 * view model to refresh through runWithCallback with a PostRefreshAction, which turns the spinner
 * off when the view model invokes it.
 */
package yy.offlinereader.reader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import yy.offlinereader.AppAnalytics;

final class SwipeRefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
   final SwipeRefreshLayout layout;
   final ReaderFragment fragment;

   @Override
   public final void onRefresh() {
      AppAnalytics.logAppBarClick("swipe_refresh_single_post");
      ReaderFragment.getViewModel(this.fragment).runWithCallback(new PostRefreshAction(this));
   }

   SwipeRefreshHandler(SwipeRefreshLayout layout, ReaderFragment fragment) {
      this.layout = layout;
      this.fragment = fragment;
   }
}
