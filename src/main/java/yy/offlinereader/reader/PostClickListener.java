/*
 * Handles a short tap on a comment row. When the shortTapEnabled preference is on it toggles the
 * replies through CommentViewHolder.toggleReplies; otherwise it switches the comment into text
 * selection. PostLongClickListener does the opposite, so the two gestures always split the two
 * actions. The position is fixed when the listener is built.
 */
package yy.offlinereader.reader;

import android.view.View;

import java.util.ArrayList;

final class PostClickListener implements View.OnClickListener {
    final CommentViewHolder owner;
    final ReaderPost post;
    final int position;
    final ArrayList items;
    final CommentsAdapter adapter;
    final TextSelectionAction action;

    @Override
    public final void onClick(View it) {
        if (CommentViewHolder.getValues(this.owner).shortTapEnabled) {
            CommentViewHolder.toggleReplies(this.owner, this.post, this.position, this.items, this.adapter);
        } else {
            this.action.enableSelection();
        }

    }

    PostClickListener(CommentViewHolder owner, ReaderPost post, int position, ArrayList items, CommentsAdapter adapter, TextSelectionAction action) {
        this.owner = owner;
        this.post = post;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.action = action;
    }

}
