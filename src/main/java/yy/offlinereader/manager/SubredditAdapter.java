/*
 * Adapter for the subreddit manager list, fed by the activity-scoped SubredditsViewModel. The
 * constructor subscribes a SubredditListObserver, which diffs each new list against the current
 * one, stores it through the static accessors and dispatches the changes. Until the first emission
 * the list is empty and no rows show. Each row holder gets the activity plus the edit and
 * start-drag functions, and is bound with the subreddit's getSubscribers() value.
 */
package yy.offlinereader.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.R;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.viewmodel.SubredditsViewModel;

public final class SubredditAdapter extends RecyclerView.Adapter {

    /**
     * Reordering goes straight to the view model; the adapter's list changes only when the view
     * model emits again.
     */
    public final void onItemMove(int fromPosition, int toPosition) {
        viewModel.swapSubreddits(fromPosition, toPosition);
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        // Detaching the holder's observers here stops a recycled row from still reacting to the
        // subreddit it showed before.
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        ((SubredditViewHolder) viewHolder).removeObservers();
        super.onViewRecycled(viewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subreddit_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(v, "itemView");
        return new SubredditViewHolder(v, activity, onEditListener, startDragListener);
    }

    @Override
    public int getItemCount() {
        return subreddits.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        SubredditEntity subreddit = (SubredditEntity) subreddits.get(position);
        ((SubredditViewHolder) viewHolder).bind(subreddit.getSubscribers());
    }

    public SubredditAdapter(FragmentActivity parent, Function1 edit, Function1 drag) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(edit, "onEdit");
        Intrinsics.checkParameterIsNotNull(drag, "startDrag");
        activity = parent;
        onEditListener = edit;
        startDragListener = drag;
        subreddits = CollectionsKt.emptyList();
        // ViewModelProvider on the activity returns the view model instance scoped to that
        // activity, so every user of that scope shares one subreddit list.
        ViewModel ret = (new ViewModelProvider(activity)).get(SubredditsViewModel.class);
        ((SubredditsViewModel) ret).getSubreddits().observe(activity, new SubredditListObserver(this));
        Intrinsics.checkExpressionValueIsNotNull(ret, "ViewModelProvider(parent\u2026         })\n            }");
        viewModel = (SubredditsViewModel) ret;
    }

    /**
     * These accessors serve SubredditListObserver, which reads the old list and then replaces it.
     */
    public static final List getSubreddits(SubredditAdapter adapter) {
        return adapter.subreddits;
    }

    public static final void setSubreddits(SubredditAdapter adapter, List list) {
        adapter.subreddits = list;
    }

    private final SubredditsViewModel viewModel;

    private List subreddits;

    private final Function1 onEditListener;

    private final Function1 startDragListener;

    private final FragmentActivity activity;
}
