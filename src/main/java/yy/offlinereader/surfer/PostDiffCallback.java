package yy.offlinereader.surfer;

import androidx.recyclerview.widget.s;

import java.util.List;

import yy.offlinereader.db.entity.PostEntity;

/**
 * Compares old and new post lists. Both lists are kept by reference, so neither may change while
 * the diff runs.
 */
public final class PostDiffCallback extends s {
    private final List<PostEntity> newList;
    private final List<PostEntity> oldList;

    public PostDiffCallback(PostsAdapter adapter, List<PostEntity> oldList, List<PostEntity> newList) {
        h.s.c.i_2.b(oldList, "oldList");
        h.s.c.i_2.b(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int b() {
        // New-list size comes here and old-list size in c(); swapping them misaligns the diff.
        return this.newList.size();
    }

    @Override
    public int c() {
        return this.oldList.size();
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return this.oldList.get(oldItemPosition).getPosition() == this.newList.get(newItemPosition).getPosition();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return h.s.c.i_2.a(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
    }
}
