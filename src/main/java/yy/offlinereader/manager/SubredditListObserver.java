package yy.offlinereader.manager;

import androidx.lifecycle.e0;
import androidx.recyclerview.widget.t;
import androidx.recyclerview.widget.x;

import java.util.List;

final class SubredditListObserver implements e0 {
    @Override
    public void a(Object obj) {
        List newList = (List) obj;
        SubredditAdapter adapter = this.adapter;
        List oldList = SubredditAdapter.getSubreddits(adapter);
        h.s.c.i_2.a(newList, "list");
        // The diff must be computed against the old list before setSubreddits replaces it, and
        // dispatched after, so the adapter's counts match the new list.
        t diffResult = x.a(new SubredditDiffCallback(adapter, oldList, newList));
        h.s.c.i_2.a(diffResult, "DiffUtil.calculateDiff(S\u2026ck(mSubredditList, list))");
        SubredditAdapter.setSubreddits(this.adapter, newList);
        diffResult.a(this.adapter);
    }

    SubredditListObserver(SubredditAdapter subredditAdapter) {
        adapter = subredditAdapter;
    }

    // Adapter whose list is updated
    final SubredditAdapter adapter;
}
