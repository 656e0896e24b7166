package yy.offlinereader.manager;

import androidx.recyclerview.widget.v0;

final class ReorderHelperFactory extends h.s.c.j_2 implements h.s.b.a_2 {
    @Override
    public Object invoke() {
        // Builds a new helper on every call; ManagerActivityX reaches it only through
        // reorderHelper.
        return new v0(new SubredditDragCallback(51, 0));
    }

    public static final ReorderHelperFactory INSTANCE = new ReorderHelperFactory();

    ReorderHelperFactory() {
        super(0);
    }
}
