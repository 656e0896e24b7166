/*
 * Puts one comment's body text into selectable mode. It can be used as a zero-argument Kotlin
 * function or through enableSelection directly, which the click listeners call. Nothing happens
 * unless the textSelectionEnabled preference is on; then the body becomes selectable on the theme
 * background and, until the skip flag is set, a hint snackbar is shown.
 */
package yy.offlinereader.reader;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import yy.offlinereader.ThemeHelper;

final class TextSelectionAction extends Lambda implements Function0 {
   final CommentViewHolder owner;

   @Override
   public final Object invoke() {
      this.enableSelection();
      return Unit.INSTANCE;
   }

   public final void enableSelection() {
      if(CommentViewHolder.getValues(this.owner).textSelectionEnabled) {
         CommentViewHolder.getBodyView(this.owner).setTextIsSelectable(true);
         CommentViewHolder.getBodyView(this.owner).setBackgroundColor(ThemeHelper.backgroundColor);
         if(!CommentViewHolder.getValues(this.owner).isFlagSet("flag_skip_tutorial_for_text_selection")) {
            // 0 is Snackbar.LENGTH_LONG; the snackbar is anchored to the holder's root view.
            Snackbar snackbar = Snackbar.make(CommentViewHolder.getRootView(this.owner), "Text selection enabled.", 0);
            snackbar.setAction("Never show again", new SkipTutorialClickListener(this));
            snackbar.show();
         }
      }
   }

   TextSelectionAction(CommentViewHolder owner) {
      super(0);
      this.owner = owner;
   }
}
