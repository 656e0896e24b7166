/*
 * TextWatcher that forwards each text change to a function given at construction. onTextChanged
 * passes the whole current sequence, and the before and after callbacks do nothing beyond
 * rejecting null.
 */
package yy.offlinereader.manager;

import android.text.Editable;
import android.text.TextWatcher;

public final class UrlTextWatcher implements TextWatcher {

    @Override
    public final void onTextChanged(CharSequence sequence, int i, int before, int count) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sequence, "s");
        // This runs once per edit and receives the full text, not just the changed range.
        onChange.invoke(sequence);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(editable, "s");
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int i, int count, int after) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sequence, "s");
    }

    public UrlTextWatcher(kotlin.jvm.functions.Function1 onChange) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onChange, "onChange");
        this.onChange = onChange;
    }

    private final kotlin.jvm.functions.Function1 onChange;
}
