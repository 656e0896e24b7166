package yy.offlinereader.manager;

import android.widget.EditText;

final class UrlHintUpdater extends h.s.c.j_2 implements h.s.b.b_2 {
    @Override
    public final Object a(Object obj) {
        CharSequence cs = (CharSequence) obj;
        h.s.c.i_2.b(cs, "sub");
        EditText hint = SubredditEditDialog.access$getInputDisplayName$p(dialog);
        h.s.c.i_2.b(cs, "$this$startsWith");
        h.s.c.i_2.b("https://www.reddit.com", "prefix");
        boolean flag;
        // String and other CharSequence types run the same prefix test through separate calls.
        if(cs instanceof String) {
            flag = h.w.f_2.b((String) cs, "https://www.reddit.com", false, 2, null);
        } else {
            boolean flag1 = false;
            flag = h.w.f_2.a(cs, 0, "https://www.reddit.com", 0, "https://www.reddit.com".length(), flag1);
        }
        if(flag) {
            cs = "Custom JSON URL";
        }
        hint.setHint(cs);
        return h.o.a;
    }

    UrlHintUpdater(SubredditEditDialog subredditEditDialog) {
        super(1);
        dialog = subredditEditDialog;
    }

    final SubredditEditDialog dialog;
}
