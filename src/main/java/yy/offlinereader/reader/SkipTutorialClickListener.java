/*
 * Snackbar action that sets flag_skip_tutorial_for_text_selection in the owning comment holder's
 * preferences, which stops TextSelectionAction from showing its hint again.
 */
package yy.offlinereader.reader;

import android.view.View;

final class SkipTutorialClickListener implements View.OnClickListener {
   final TextSelectionAction action;

   @Override
   public final void onClick(View it) {
      CommentViewHolder.getValues(this.action.owner).setFlag("flag_skip_tutorial_for_text_selection");
   }

   SkipTutorialClickListener(TextSelectionAction action) {
      this.action = action;
   }
}
