/*
 * Picks the content resolver for a post URL.
 */
package yy.offlinereader.media;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContentResolverFactory {
    public ContentResolverFactory(DefaultConstructorMarker marker) {}

    public final ContentResolver createResolver(String postUrl) {
        // Undo HTML escaping of ampersands, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        String url = postUrl.replace("&amp;", "&");
        // Checks run in this order and the first that accepts wins, so a URL accepted by several
        // checks goes to the earliest; if none matches, an UnknownContentResolver is returned.
        return GfycatResolver.Companion.isGfycatUrl(url) ? new GfycatResolver(url)
                : DashResolver.Companion.isRedditVideoUrl(url) ? new DashResolver(url)
                : GifvResolver.Companion.isVideoUrl(url) ? new GifvResolver(url)
                : DirectLinkResolver.Companion.isImageUrl(url) ? new DirectLinkResolver(url)
                : ImgurResolver.Companion.isImgurUrl(url) ? new ImgurResolver(url)
                : new UnknownContentResolver();
    }
}
