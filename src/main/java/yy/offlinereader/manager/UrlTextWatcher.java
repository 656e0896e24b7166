package yy.offlinereader.manager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forwards every onTextChanged to onChange with the full current text; the before and after
 * callbacks only check their argument.
 */
public final class UrlTextWatcher implements TextWatcher {

    @Override
    public final void onTextChanged(CharSequence sequence, int i, int before, int count) {
        h.s.c.i_2.b(sequence, "s");
        onChange.a(sequence);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        h.s.c.i_2.b(editable, "s");
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int i, int count, int after) {
        h.s.c.i_2.b(sequence, "s");
    }

    public UrlTextWatcher(h.s.b.b_2 onChange) {
        h.s.c.i_2.b(onChange, "onChange");
        this.onChange = onChange;
    }

    private final h.s.b.b_2 onChange;
}
