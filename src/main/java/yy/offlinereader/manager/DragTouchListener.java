/*
 * Starts dragging its row the moment the bound view is touched, by handing the holder to the
 * holder's own startDrag function.
 */
package yy.offlinereader.manager;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(motionEvent, "motionEvent");
        // Action 0 is ACTION_DOWN, and returning true consumes it; all other events return false.
        if(motionEvent.getAction() == 0) {
            SubredditViewHolder.access$getStartDrag$p(holder).invoke(holder);
            return true;
        } else {
            return false;
        }
    }

    DragTouchListener(SubredditViewHolder subredditViewHolder) {
        holder = subredditViewHolder;
    }

    final SubredditViewHolder holder;
}
