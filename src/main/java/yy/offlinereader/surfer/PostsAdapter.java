/*
 * Binds one subreddit's posts into a RecyclerView. setPosts swaps the list through a DiffUtil
 * diff. onCreateViewHolder inflates post_item into a PostViewHolder that gets this adapter and the
 * preferences, and onBindViewHolder binds the post at each position. The static accessors give
 * callers outside the class the click callback and the current list.
 */
package yy.offlinereader.surfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.R;
import yy.offlinereader.db.entity.PostEntity;

/**
 * Shows the posts of one subreddit; a tap calls onPostClicked with the post's position and the
 * positions of all shown posts.
 */
public final class PostsAdapter extends RecyclerView.Adapter<PostViewHolder> {
    private final AppPreferences values;
    private final Function2<Integer, int[], Unit> onPostClicked;
    /**
     * The list starts empty, so getItemCount is 0 and the first setPosts diffs against nothing,
     * dispatching only insertions.
     */
    private List<PostEntity> posts = CollectionsKt.emptyList();

    public PostsAdapter(AppPreferences values, Function2<Integer, int[], Unit> onPostClicked) {
        Intrinsics.checkNotNullParameter(values, "values");
        Intrinsics.checkNotNullParameter(onPostClicked, "onPostClicked");
        this.values = values;
        this.onPostClicked = onPostClicked;
    }

    public static final Function2<Integer, int[], Unit> access$getOnPostClicked$p(PostsAdapter adapter) {
        return adapter.onPostClicked;
    }

    public static final List<PostEntity> access$getPosts$p(PostsAdapter adapter) {
        return adapter.posts;
    }

    /**
     * The diff is computed against the old list before it is replaced and dispatched after, so the
     * counts match the new list.
     */
    public final void setPosts(List<PostEntity> newPosts) {
        Intrinsics.checkNotNullParameter(newPosts, "newPosts");
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PostDiffCallback(this, this.posts, newPosts));
        this.posts = newPosts;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        // Each holder gets this adapter, through which it can reach the posts and onPostClicked,
        // along with the preferences.
        return new PostViewHolder(this, v, this.values);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // RecyclerView passes a position from 0 to size minus 1 of the current list, for example 0
        // to 4 for five posts.
        holder.bind(this.posts.get(position));
    }

    @Override
    public int getItemCount() {
        // Read from the list set last, so the count matches what the latest diff dispatched.
        return this.posts.size();
    }
}
