/*
 * Reveals an answer under a question on the scheduler screen when the question is tapped.
 */
package yy.offlinereader;

import android.text.TextUtils;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

/**
 * A question of the scheduler screen: a tap shows the answer under it, once.
 */
public final class TextViewClickListener implements View.OnClickListener {

    public TextViewClickListener(SchedulerActivity activity, TextView textView, Spanned answer) {
        this.activity = activity;
        this.textView = textView;
        this.answer = answer;
    }

    @Override
    public final void onClick(View view) {
        // The answer is appended after a newline, keeping its spans. Clearing the listener and
        // clickability afterwards stops a second tap from appending it again.
        textView.setText(TextUtils.concat(textView.getText(), "\n", answer));
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    public final SchedulerActivity activity;
    public final TextView textView;
    public final Spanned answer;
}
