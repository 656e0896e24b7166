/*
 * Renders one observed SubredditEntity into one of two owners, chosen by kind. Kind 0 fills a
 * SubredditEditDialog's inputs and title for editing. Kind 1 fills a SubredditViewHolder's name
 * and details lines and refreshes its timestamp. A null entity leaves the owner untouched in both
 * cases. The shared str starts empty and ends up as the private marker in the row branch or the
 * custom display name in the dialog branch.
 */
package yy.offlinereader.manager;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.R;
import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        int i = kind;
        String str = "";
        if(i != 0) {
            // Kinds other than 0 and 1 throw a NullPointerException.
            if(i != 1)
                throw null;
            SubredditEntity subredditEntity = (SubredditEntity) obj;
            if(subredditEntity != null) {
                String displayName = subredditEntity.getDisplayName();
                TextView textView = SubredditViewHolder.access$getSubredditName$p((SubredditViewHolder) owner);
                Intrinsics.checkExpressionValueIsNotNull(textView, "displayName");
                textView.setText(displayName);
                String[] stringArray = SubredditViewHolder.access$getActivity$p((SubredditViewHolder) owner).getResources().getStringArray(R.array.fetchSort);
                // getActiveUsers() and getOrder() index the fetchSort and fetchPostsLimit arrays;
                // a value outside an array's range throws ArrayIndexOutOfBoundsException.
                String str1 = stringArray[subredditEntity.getActiveUsers()];
                String[] stringArray1 = SubredditViewHolder.access$getActivity$p((SubredditViewHolder) owner).getResources().getStringArray(R.array.fetchPostsLimit);
                String str2 = stringArray1[subredditEntity.getOrder()];
                if(!subredditEntity.isPublic()) {
                    str = "&nbsp;&middot;&nbsp;\u2d41";
                }
                TextView textView2 = SubredditViewHolder.access$getDetails$p((SubredditViewHolder) owner);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "details");
                // With sort entry S and limit entry L the line reads "Sort by S · L", and a
                // non-public subreddit adds another separator and a marker. fromHtml turns the
                // entities into non-breaking spaces and middle dots.
                textView2.setText(Html.fromHtml((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("Sort by ")
                        .append(str1).toString()).append("&nbsp;&middot;&nbsp;").toString()).append(str2)
                        .append(str).toString()));
                SubredditViewHolder.access$updateTimestamp((SubredditViewHolder) owner);
            }
        } else {
            SubredditEntity subredditEntity1 = (SubredditEntity) obj;
            if(subredditEntity1 != null) {
                ((SubredditEditDialog) owner).setSubreddit(subredditEntity1);
                Dialog dialog = ((SubredditEditDialog) owner).getDialog();
                if(dialog != null) {
                    dialog.setTitle((new StringBuilder()).append("Edit ").append(subredditEntity1.getDisplayName()).toString());
                }
                ((SubredditEditDialog) owner).getInputSub().setText(subredditEntity1.getName());
                EditText editText = ((SubredditEditDialog) owner).getInputDisplayName();
                // The display name field stays empty when it only repeats the name. Name "pics"
                // with display "pics" gives an empty field and the hint "pics", while display
                // "Pics!" fills the field.
                if(!Intrinsics.areEqual(subredditEntity1.getDisplayName(), subredditEntity1.getName())) {
                    str = subredditEntity1.getDisplayName();
                }
                // str is still empty here unless the check above replaced it.
                editText.setText(((CharSequence) (str)));
                ((SubredditEditDialog) owner).getInputDisplayName().setHint(subredditEntity1.getName());
                ((SubredditEditDialog) owner).getSpinnerSort().setSelection(subredditEntity1.getActiveUsers());
                ((SubredditEditDialog) owner).getSpinnerLimit().setSelection(subredditEntity1.getOrder());
                ((SubredditEditDialog) owner).getSpinnerSync().setSelection(subredditEntity1.getAccessType());
                ((SubredditEditDialog) owner).getTextDebug().setVisibility(View.GONE);
            }
        }
    }

    public SubredditObserver(int i, Object obj) {
        kind = i;
        owner = obj;
    }

    public final int kind;

    public final Object owner;
}
