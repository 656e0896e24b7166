/*
 * Refreshes a subreddit row's timestamp on every emission of the observed list. The list itself is
 * cast and otherwise ignored.
 */
package yy.offlinereader.manager;

import androidx.lifecycle.Observer;

import java.util.List;

final class RefreshObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        List list = (List) obj;
        SubredditViewHolder.access$updateTimestamp(holder);
    }

    RefreshObserver(SubredditViewHolder subredditViewHolder) {
        holder = subredditViewHolder;
    }

    // View holder whose timestamp is refreshed
    final SubredditViewHolder holder;
}
