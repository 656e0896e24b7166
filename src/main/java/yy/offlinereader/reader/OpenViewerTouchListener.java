/*
 * Opens WebViewerActivity when a touch on the view is released. The stored url goes in the data
 * extra, and a file URL of the app's cache directory goes in base_url. Every other touch action
 * returns false, so it is left to other handlers.
 */
package yy.offlinereader.reader;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import yy.offlinereader.AppPreferences;

final class OpenViewerTouchListener implements View.OnTouchListener {
    final String url;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(event, "event");
        // Only action 1 starts the viewer. A false return here leaves the rest of the gesture
        // unconsumed.
        if (event.getAction() != 1) {
            return false;
        }
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(v, "v");
        Context context = v.getContext();
        Intent in = new Intent(context, WebViewerActivity.class);
        in.putExtra("base_url", "file://" + AppPreferences.requireInstance().cacheDir);
        in.putExtra("data", url);
        v.getContext().startActivity(in);
        return true;
    }

    OpenViewerTouchListener(String str) {
        this.url = str;
    }
}
