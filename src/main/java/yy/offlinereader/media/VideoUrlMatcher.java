/*
 * Recognises video links by a case-insensitive .mp4 or .gifv ending; a query string after the
 * extension makes the test fail.
 */
package yy.offlinereader.media;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoUrlMatcher {
    public VideoUrlMatcher(DefaultConstructorMarker marker) {}

    public final boolean isVideoUrl(String url) {
        String s = url.toLowerCase(Locale.US);
        return s.endsWith(".mp4") || s.endsWith(".gifv");
    }
}
