/*
 * Keeps the many locals of PostRepository.syncPosts across its suspensions: subreddit, repository,
 * page, post list, before and after values, index, count, last item and a temporary. invokeSuspend
 * records the delivered outcome and re-enters syncPosts with null, null and this object.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of PostListFetcher.refreshPosts
@DebugMetadata(c = "yy.offlinereader.downloader.PostListFetcher", f = "PostListFetcher.kt", l = {16, 23, 28, 46, 51, 52, 56}, m = "refreshPosts")
final class RefreshPostsContinuation extends ContinuationImpl {
    Object savedAfter;
    Object savedBefore;
    Object savedCount;
    Object savedIndex;
    Object savedLast;
    Object savedPage;
    Object savedPosts;
    Object savedRepository;
    Object savedSubreddit;
    Object savedTemp;
    // Tells the re-entered syncPosts which step to continue from.
    int label;
    Object result;
    final PostRepository outer;

    RefreshPostsContinuation(PostRepository postListFetcher, Continuation completion) {
        super(completion);
        this.outer = postListFetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.syncPosts(null, null, this);
    }
}
