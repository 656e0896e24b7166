/*
 * Feeds a RecyclerView with one header row followed by one row per comment. Position 0 becomes an
 * OpViewHolder inflated from op_item, and every later position p becomes a CommentViewHolder bound
 * to comments index p - 1. setComments swaps in the whole list. When the collapse-animation
 * preference is on, handleKeyEvent turns key codes into targeted change notifications. Both holder
 * kinds share the adapter's PostViewModel and AppPreferences.
 */
package yy.offlinereader.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.R;
import yy.offlinereader.viewmodel.PostViewModel;

public final class CommentsAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so before setComments the adapter shows only the header row.
     */
    private ArrayList comments = new ArrayList();
    private final PostViewModel mViewModel;
    private final AppPreferences mValues;

    public CommentsAdapter(Context context, PostViewModel postViewModel) {
        Intrinsics.checkParameterIsNotNull(postViewModel, "mViewModel");
        this.mViewModel = postViewModel;
        // Preferences are read once here, and collapseAnimationEnabled is then checked on each
        // handleKeyEvent call.
        this.mValues = AppPreferences.getInstance2(context);
    }

    public final void setComments(ArrayList comments2) {
        Intrinsics.checkParameterIsNotNull(comments2, "comments");
        // Keeps the given list reference instead of copying it, then redraws every row.
        this.comments = comments2;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // getItemViewType returns 1 only for position 0, so only row 0 gets an OpViewHolder.
        if (viewType == 1) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View opItem = inflater.inflate(R.layout.op_item, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(opItem, "opItem");
            Intrinsics.checkExpressionValueIsNotNull(this.mValues, "mValues");
            return new OpViewHolder(opItem, this.mValues, this.mViewModel);
        }
        Context context2 = parent.getContext();
        LayoutInflater inflater2 = LayoutInflater.from(context2);
        View commentItem = inflater2.inflate(R.layout.comment_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(commentItem, "commentItem");
        Intrinsics.checkExpressionValueIsNotNull(this.mValues, "mValues");
        return new CommentViewHolder(commentItem, this.mValues, this.mViewModel);
    }

    /**
     * The header shifts everything by one, so comment pos is adapter item pos + 1. With animation
     * on, codes 21 to 24 give an insert, a remove, a change, or a ranged change carrying a
     * payload. With animation off, only 24 triggers a full refresh, and other codes do nothing.
     */
    public final void handleKeyEvent(int pos, int keyCode) {
        if (this.mValues.collapseAnimationEnabled) {
            int item = pos + 1;
            if (keyCode == 21) {
                notifyItemInserted(item);
            } else if (keyCode == 22) {
                notifyItemRemoved(item);
            } else if (keyCode == 23) {
                notifyItemChanged(item);
            } else if (keyCode == 24) {
                // For pos 2 in a list of 5 comments, items 3 to 5 are marked changed, a count of 5
                // - 2 = 3. The "" payload sends them down the partial-bind path.
                notifyItemRangeChanged(item, this.comments.size() - pos, "");
            }
        } else if (keyCode == 24) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // An empty payload list means a full bind. Any payload goes to the comment holder's bind
        // with true as its last argument, and the cast requires the row to be a comment row, not
        // position 0.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((CommentViewHolder) holder).bind(position - 1, this, this.comments, true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The header row gets no binding here. Comment rows are bound with their index shifted
        // down by one.
        if (!(holder instanceof OpViewHolder)) {
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bind(position - 1, this, this.comments, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty comment list still yields one item.
        return this.comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }
}
