/*
 * Zero-argument function that builds the ItemTouchHelper for reordering subreddits. Its shared
 * INSTANCE is ManagerActivityX's lazy initializer, run on first access.
 */
package yy.offlinereader.manager;

import androidx.recyclerview.widget.ItemTouchHelper;

final class ReorderHelperFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    @Override
    public Object invoke() {
        return new ItemTouchHelper(new SubredditDragCallback(51, 0));
    }

    public static final ReorderHelperFactory INSTANCE = new ReorderHelperFactory();

    ReorderHelperFactory() {
        super(0);
    }
}
