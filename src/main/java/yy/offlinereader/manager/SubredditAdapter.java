package yy.offlinereader.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.a1;
import androidx.lifecycle.t0;
import androidx.recyclerview.widget.o1;
import androidx.recyclerview.widget.p2;

import java.util.List;

import yy.offlinereader.R;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.viewmodel.SubredditsViewModel;

/**
 * Shows the subreddit list from SubredditsViewModel; its list field is replaced only through
 * setSubreddits, never edited in place.
 */
public final class SubredditAdapter extends o1 {

    /**
     * Only asks the view model to swap and leaves the adapter's own list untouched.
     */
    public final void onItemMove(int fromPosition, int toPosition) {
        viewModel.swapSubreddits(fromPosition, toPosition);
    }

    @Override
    public void a(p2 viewHolder) {
        // Drops the holder's observers before passing it to super, so the holder stops reacting to
        // its former row.
        h.s.c.i_2.b(viewHolder, "holder");
        ((SubredditViewHolder) viewHolder).removeObservers();
        super.a(viewHolder);
    }

    @Override
    public p2 b(ViewGroup parent, int viewType) {
        h.s.c.i_2.b(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subreddit_item, parent, false);
        h.s.c.i_2.a(v, "itemView");
        return new SubredditViewHolder(v, activity, onEditListener, startDragListener);
    }

    @Override
    public int a() {
        return subreddits.size();
    }

    @Override
    public void b(p2 viewHolder, int position) {
        h.s.c.i_2.b(viewHolder, "holder");
        SubredditEntity subreddit = (SubredditEntity) subreddits.get(position);
        ((SubredditViewHolder) viewHolder).bind(subreddit.getSubscribers());
    }

    public SubredditAdapter(FragmentActivity parent, h.s.b.b_2 edit, h.s.b.b_2 drag) {
        h.s.c.i_2.b(parent, "parent");
        h.s.c.i_2.b(edit, "onEdit");
        h.s.c.i_2.b(drag, "startDrag");
        activity = parent;
        onEditListener = edit;
        startDragListener = drag;
        // Starts from this empty default until the first observed list arrives.
        subreddits = h.p.e_2.e;
        t0 ret = (new a1(activity)).a(SubredditsViewModel.class);
        ((SubredditsViewModel) ret).getSubreddits().a(activity, new SubredditListObserver(this));
        h.s.c.i_2.a(ret, "ViewModelProvider(parent\u2026         })\n            }");
        viewModel = (SubredditsViewModel) ret;
    }

    public static final List getSubreddits(SubredditAdapter adapter) {
        return adapter.subreddits;
    }

    public static final void setSubreddits(SubredditAdapter adapter, List list) {
        adapter.subreddits = list;
    }

    private final SubredditsViewModel viewModel;

    private List subreddits;

    private final h.s.b.b_2 onEditListener;

    private final h.s.b.b_2 startDragListener;

    private final FragmentActivity activity;
}
