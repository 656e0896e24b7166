/*
 * Decides whether a URL points straight at an image, by host or by file extension, ignoring case.
 */
package yy.offlinereader.media;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageUrlMatcher {
    public ImageUrlMatcher(DefaultConstructorMarker marker) {}

    public final boolean isImageUrl(String url) {
        String s = url.toLowerCase(Locale.US);
        // Imgur links may carry a query string after the file extension
        if (s.indexOf("?") > 0 && s.contains("imgur.com/")) {
            s = s.substring(0, s.indexOf("?"));
        }
        if (s.contains("reddituploads.com/")) {
            return true;
        }
        if (s.contains("www.livememe.com/")) {
            return true;
        }
        if (!s.endsWith(".png") && !s.endsWith(".jpg")
                && !s.endsWith(".jpeg") && !s.endsWith(".bmp")) {
            return s.endsWith(".gif");
        }
        return true;
    }
}
