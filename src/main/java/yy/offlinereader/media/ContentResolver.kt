package yy.offlinereader.media;

/**
 * Base for URL resolvers. resolve follows the coroutine convention and may return a suspension
 * marker instead of its result.
 */
abstract class ContentResolver {
    companion object {
        @JvmField
        val FACTORY = ContentResolverFactory(null)

        /**
         * The resolver whose URL pattern matches [url] first.
         */
        fun forUrl(url: String): ContentResolver = FACTORY.createResolver(url)
    }

    abstract suspend fun resolve(): Pair<ContentType, String?>
}
