package yy.offlinereader.manager;

import androidx.lifecycle.e0;

import java.util.List;

final class RefreshObserver implements e0 {
    @Override
    public void a(Object obj) {
        List list = (List) obj;
        SubredditViewHolder.access$updateTimestamp(holder);
    }

    RefreshObserver(SubredditViewHolder subredditViewHolder) {
        holder = subredditViewHolder;
    }

    // View holder whose timestamp is refreshed
    final SubredditViewHolder holder;
}
