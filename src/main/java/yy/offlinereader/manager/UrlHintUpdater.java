/*
 * Updates the edit dialog's display name hint as the subreddit field is typed. The hint shows the
 * typed text, except that text starting with the reddit.com prefix gets the "Custom JSON URL"
 * label instead.
 */
package yy.offlinereader.manager;

import android.widget.EditText;

final class UrlHintUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        CharSequence cs = (CharSequence) obj;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cs, "sub");
        EditText hint = dialog.getInputDisplayName();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cs, "$this$startsWith");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull("https://www.reddit.com", "prefix");
        boolean flag;
        // Both branches run the same case-sensitive prefix test. Non-String sequences such as an
        // Editable are compared region by region over the prefix length.
        if(cs instanceof String) {
            flag = kotlin.text.StringsKt.startsWith((String) cs, "https://www.reddit.com", false);
        } else {
            boolean flag1 = false;
            flag = kotlin.text.StringsKt.regionMatchesImpl(cs, 0, "https://www.reddit.com", 0, "https://www.reddit.com".length(), flag1);
        }
        if(flag) {
            cs = "Custom JSON URL";
        }
        hint.setHint(cs);
        return kotlin.Unit.INSTANCE;
    }

    UrlHintUpdater(SubredditEditDialog subredditEditDialog) {
        super(1);
        dialog = subredditEditDialog;
    }

    final SubredditEditDialog dialog;
}
