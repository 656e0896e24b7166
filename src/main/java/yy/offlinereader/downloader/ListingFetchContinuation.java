/*
 * Carries PostRepository.fetchListing across a coroutine suspension, saving its callback, URL and
 * an int limit. invokeSuspend stores the outcome and calls fetchListing again with null, 0 and
 * this object.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of PostListFetcher.fetchListing
@DebugMetadata(c = "yy.offlinereader.downloader.PostListFetcher", f = "PostListFetcher.kt", l = 62, m = "fetchListing")
final class ListingFetchContinuation extends ContinuationImpl {
    Object savedCallback;
    Object savedUrl;
    int label;
    /**
     * A plain int field, so the limit survives the suspension without boxing.
     */
    int savedLimit;
    Object result;
    final PostRepository outer;

    ListingFetchContinuation(PostRepository postListFetcher, Continuation completion) {
        super(completion);
        this.outer = postListFetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetchListing(null, 0, this);
    }
}
