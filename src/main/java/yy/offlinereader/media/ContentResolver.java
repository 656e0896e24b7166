package yy.offlinereader.media;

import kotlin.coroutines.Continuation;

/**
 * Base for URL resolvers. resolve follows the coroutine convention and may return a suspension
 * marker instead of its result.
 */
public abstract class ContentResolver {
    public static final ContentResolverFactory FACTORY = new ContentResolverFactory(null);

    public abstract Object resolve(Continuation continuation);
}
