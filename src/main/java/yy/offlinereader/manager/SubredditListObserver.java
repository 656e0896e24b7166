/*
 * Applies each new subreddit list to the adapter with DiffUtil, so only inserted, removed or moved
 * rows change instead of the whole list being redrawn.
 */
package yy.offlinereader.manager;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class SubredditListObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        List newList = (List) obj;
        SubredditAdapter adapter = this.adapter;
        List oldList = SubredditAdapter.getSubreddits(adapter);
        Intrinsics.checkExpressionValueIsNotNull(newList, "list");
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SubredditDiffCallback(adapter, oldList, newList));
        Intrinsics.checkExpressionValueIsNotNull(diffResult, "DiffUtil.calculateDiff(S\u2026ck(mSubredditList, list))");
        // The list is replaced before dispatching because the dispatched notifications make the
        // RecyclerView bind rows, and those binds read the adapter's list.
        SubredditAdapter.setSubreddits(this.adapter, newList);
        diffResult.dispatchUpdatesTo(this.adapter);
    }

    SubredditListObserver(SubredditAdapter subredditAdapter) {
        adapter = subredditAdapter;
    }

    // Adapter whose list is updated
    final SubredditAdapter adapter;
}
