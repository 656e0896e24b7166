package yy.offlinereader.manager;

import androidx.recyclerview.widget.s;

import java.util.List;

import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditDiffCallback extends s {

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Every old and new position pair counts as the same item, so position-wise differences
        // are reported as changes in place.
        return true;
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        // Contents count as equal only when getSubscribers() matches under ==.
        return ((SubredditEntity) oldList.get(oldItemPosition)).getSubscribers() ==
               ((SubredditEntity) newList.get(newItemPosition)).getSubscribers();
    }

    @Override
    public int c() {
        return oldList.size();
    }

    @Override
    public int b() {
        return newList.size();
    }

    public SubredditDiffCallback(SubredditAdapter adapter, List old, List newList) {
        h.s.c.i_2.b(old, "oldList");
        h.s.c.i_2.b(newList, "newList");
        oldList = old;
        this.newList = newList;
    }

    private final List oldList;

    private final List newList;
}
