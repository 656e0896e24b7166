/*
 * Handles a long press on a comment row as the mirror of PostClickListener. With shortTapEnabled
 * off it toggles the replies; with it on it enables text selection. The list, adapter and position
 * are captured when the listener is built.
 */
package yy.offlinereader.reader;

import android.view.View;

import java.util.ArrayList;

final class PostLongClickListener implements View.OnLongClickListener {
    final CommentViewHolder owner;
    final ReaderPost post;
    final int position;
    final ArrayList items;
    final CommentsAdapter adapter;
    final TextSelectionAction action;

    @Override
    public final boolean onLongClick(View it) {
        if (!CommentViewHolder.getValues(this.owner).shortTapEnabled) {
            CommentViewHolder.toggleReplies(this.owner, this.post, this.position, this.items, this.adapter);
        } else {
            this.action.enableSelection();
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    PostLongClickListener(CommentViewHolder owner, ReaderPost post, int position, ArrayList items, CommentsAdapter adapter, TextSelectionAction action) {
        this.owner = owner;
        this.post = post;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.action = action;
    }

}
