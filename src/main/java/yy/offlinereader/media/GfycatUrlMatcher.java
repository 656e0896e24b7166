package yy.offlinereader.media;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GfycatUrlMatcher {
    public GfycatUrlMatcher(DefaultConstructorMarker marker) {}

    public final boolean isGfycatUrl(String u) {
        // Locale.US keeps lower-casing independent of the device locale.
        String s = u.toLowerCase(Locale.US);
        return s.contains("gfycat.com/");
    }
}
