/*
 * Recognises v.redd.it video links by a case-insensitive substring test, so both http and https
 * forms match.
 */
package yy.offlinereader.media;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RedditVideoUrlMatcher {
    public RedditVideoUrlMatcher(DefaultConstructorMarker marker) {}

    public final boolean isRedditVideoUrl(String url) {
        String s = url.toLowerCase(Locale.US);
        return s.contains("v.redd.it/");
    }
}
