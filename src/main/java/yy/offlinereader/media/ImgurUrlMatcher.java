/*
 * Recognises Imgur links and converts a list of links to and from a single pipe-separated string.
 */
package yy.offlinereader.media;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ImgurUrlMatcher {
    public ImgurUrlMatcher(DefaultConstructorMarker marker) {}

    public final boolean isImgurUrl(String url) {
        String s = url.toLowerCase(Locale.US);
        return s.contains("imgur.com/");
    }

    public final List parseLinks(String encoded) {
        if (encoded != null) {
            return StringsKt.split(encoded, new String[]{"|"}, false, 0);
        }
        return CollectionsKt.emptyList();
    }

    public final String joinLinks(List list) {
        // Example: [a, b] joins to a|b and parseLinks splits it back; an empty list becomes null,
        // which parseLinks turns into an empty list.
        return list.isEmpty() ? null : CollectionsKt.joinToString(list, "|", "", "", -1, "...", null);
    }
}
