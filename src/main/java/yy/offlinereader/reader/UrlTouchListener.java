/*
 * Makes links inside a TextView respond to touch. On down or up it maps the touch point to a
 * character offset and looks for a URLSpan there. On release it does one of three things: it opens
 * a share chooser for share-prefixed links, offers a snackbar to copy /r/ and /u/ names, or lets
 * the span handle the click. Touches on a link are consumed on both down and up, and all others
 * are passed on. Exceptions while acting on a link are logged to Crashlytics instead of being
 * thrown.
 */
package yy.offlinereader.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class UrlTouchListener implements View.OnTouchListener {

    @Override

    public boolean onTouch(View v, MotionEvent event) {

        // The view must be a TextView, or this cast throws.
        TextView widget = (TextView) v;

        CharSequence text = widget.getText();

        // newSpannable gives a Spannable view of the text, so its spans can be queried whatever
        // CharSequence type getText returned.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||

                action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();

            int y = (int) event.getY();

            // Converts the touch point from view coordinates into layout coordinates by removing
            // padding and adding scroll. For example, x 120 with left padding 16 and scrollX 0
            // gives 104.
            x -= widget.getTotalPaddingLeft();

            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();

            y += widget.getScrollY();

            Layout layout = widget.getLayout();

            int line = layout.getLineForVertical(y);

            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans that cover this exact offset match. If several do, the first one is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            // A down on a link is consumed too, so the matching up reaches this listener. The link
            // action itself runs only on up.
            if (link.length != 0) {

                if (action == MotionEvent.ACTION_UP) {

                    try {

                        String url = link[0].getURL();

                        // Links with the share prefix open a share chooser for the reddit URL behind it
                        if (url.startsWith("Reddit_Offline_Share:https://www.reddit.com")) {
                            Intent i = new Intent();

                            i.setAction(Intent.ACTION_SEND);

                            // Strips the prefix, so the shared text starts at https.
                            i.putExtra(Intent.EXTRA_TEXT, url.substring("Reddit_Offline_Share:".length()));

                            i.setType("text/plain");

                            Intent shareIntent = Intent.createChooser(i, "Share via");

                            v.getContext().startActivity(shareIntent);
                            return true;
                        }

                        // Subreddit and user links do not navigate. They show the raw link text in
                        // a snackbar with a Copy action.
                        if (url.startsWith("/r/") || url.startsWith("/u/")) {
                            com.google.android.material.snackbar.Snackbar snack = com.google.android.material.snackbar.Snackbar.make(v, url, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
                            snack.setAction("Copy", view -> {
                                // Drops the three-character prefix, so "/r/android" is copied as
                                // "android".
                                String name = url.substring(3);
                                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("name", name);
                                // getSystemService may return null, in which case nothing is
                                // copied but the confirmation still shows.
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                }
                                com.google.android.material.snackbar.Snackbar.make(v, "\"" + name + "\" copied.", com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
                            });
                            snack.show();
                            return true;
                        }

                        // Any other link falls back to the span's own click handling.
                        link[0].onClick(widget);
                    } catch (Exception e) {
                        // A failure is logged with the offending URL. The touch still counts as
                        // handled, because the true return below runs either way.
                        com.crashlytics.android.Crashlytics.log("Invalid link: " + link[0].getURL());
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }

                return true;

            }

        }

        // Returns false for actions other than down and up, and for touches that miss every link.
        return false;

    }
}
