/*
 * Tells DiffUtil how an old and a new post list differ. Rows count as the same post when their
 * position values match, and as unchanged when the entities are equal. Only rows that differ in
 * content are rebound, and the rest are moved or left in place.
 */
package yy.offlinereader.surfer;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.db.entity.PostEntity;

public final class PostDiffCallback extends DiffUtil.Callback {
    private final List<PostEntity> newList;
    private final List<PostEntity> oldList;

    /**
     * The adapter argument is accepted but not stored. Both lists are kept by reference and must
     * not change while the diff runs.
     */
    public PostDiffCallback(PostsAdapter adapter, List<PostEntity> oldList, List<PostEntity> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is keyed on each post's position field, independent of its index in either
        // list.
        return this.oldList.get(oldItemPosition).getPosition() == this.newList.get(newItemPosition).getPosition();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // areEqual tolerates nulls and otherwise defers to PostEntity.equals, so any field
        // difference causes a rebind.
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
    }
}
