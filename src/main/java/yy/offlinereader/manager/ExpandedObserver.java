/*
 * Keeps a subreddit row's expand button and actions panel in step with a Boolean expanded flag.
 * Each emitted value swaps the arrow icon and shows or hides the actions container.
 */
package yy.offlinereader.manager;

import android.view.View;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.R;

final class ExpandedObserver implements Observer {
    @Override
    public void onChanged(Object obj) {
        Boolean expanded = (Boolean) obj;
        // A null value fails this check with an exception rather than counting as collapsed.
        Intrinsics.checkExpressionValueIsNotNull(expanded, "expanded");
        if(expanded.booleanValue()) {
            SubredditViewHolder.access$getExpandButton$p(holder).setImageResource(R.drawable.ic_expand_less_black_24dp);
            View view = SubredditViewHolder.access$getActionsContainer$p(holder);
            Intrinsics.checkExpressionValueIsNotNull(view, "actionsContainer");
            // 0 is View.VISIBLE. The collapsed branch uses 8, View.GONE, so the hidden panel takes
            // no layout space.
            view.setVisibility(0);
        } else {
            SubredditViewHolder.access$getExpandButton$p(holder).setImageResource(R.drawable.ic_expand_more_black_24dp);
            View view = SubredditViewHolder.access$getActionsContainer$p(holder);
            Intrinsics.checkExpressionValueIsNotNull(view, "actionsContainer");
            view.setVisibility(8);
        }
    }

    ExpandedObserver(SubredditViewHolder subredditViewHolder) {
        holder = subredditViewHolder;
    }

    // View holder whose actions are shown or hidden
    final SubredditViewHolder holder;
}
