package yy.offlinereader.manager;

import android.view.View;

/**
 * Action 0 expects a ManagerActivityX and opens the add dialog; action 1 expects a
 * SubredditViewHolder and inverts the Boolean in its view model's getLoading().
 */
public final class DialogClickListener implements View.OnClickListener {

    public DialogClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if(action != 0) {
            if(action != 1)
                throw null;
            // A null current value fails on unboxing.
            SubredditViewHolder.access$getViewModel$p((SubredditViewHolder) owner).getLoading().setValue(Boolean.valueOf(!((Boolean) SubredditViewHolder.access$getViewModel$p((SubredditViewHolder) owner).getLoading().getValue()).booleanValue()));
        } else {
            ManagerActivityX.openDialogWithDefaults((ManagerActivityX) owner, 0, 1);
        }
    }

    public final int action;

    public final Object owner;
}
