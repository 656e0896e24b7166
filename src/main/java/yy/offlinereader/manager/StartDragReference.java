package yy.offlinereader.manager;

import androidx.recyclerview.widget.p2;
import androidx.recyclerview.widget.v0;

/**
 * The startDrag callback given to SubredditAdapter; it starts a drag for the given holder, and an
 * argument of any other type throws ClassCastException.
 */
final class StartDragReference extends h.s.c.h_2 implements h.s.b.b_2 {

    @Override
    public Object a(Object obj) {
        p2 holder = (p2) obj;
        h.s.c.i_2.b(holder, "p1");
        ((v0) f).b(holder);
        return h.o.a;
    }

    StartDragReference(v0 helper) {
        super(1, helper);
    }

    @Override
    public final String d() {
        return "startDrag";
    }

    @Override
    public final h.u.d_2 e() {
        return h.s.c.n.a(v0.class);
    }

    @Override
    public final String f()  {
        return "startDrag(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;)V";
    }
}
