package yy.offlinereader.manager;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditDiffCallback extends DiffUtil.Callback {

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents always count as equal: each row observes its own subreddit, so an edit needs no
        // rebind here.
        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items count as the same only when getSubscribers() matches under ==.
        return ((SubredditEntity) oldList.get(oldItemPosition)).getSubscribers() ==
               ((SubredditEntity) newList.get(newItemPosition)).getSubscribers();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    public SubredditDiffCallback(SubredditAdapter adapter, List old, List newList) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(old, "oldList");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(newList, "newList");
        oldList = old;
        this.newList = newList;
    }

    private final List oldList;

    private final List newList;
}
