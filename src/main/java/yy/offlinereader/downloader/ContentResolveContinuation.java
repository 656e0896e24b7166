/*
 * Keeps the post, media and body of PostProcessor.resolveMedia while that method is suspended. It
 * resumes the method by calling resolveMedia again with this object as the continuation.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of ContentHelper.resolve
@DebugMetadata(c = "yy.offlinereader.downloader.ContentHelper", f = "ContentHelper.kt", l = 21, m = "resolve")
final class ContentResolveContinuation extends ContinuationImpl {
    Object savedBody;
    Object savedMedia;
    Object savedPost;
    /**
     * Holds the resume point; the sign bit that invokeSuspend sets is a flag on top of it.
     */
    int label;
    Object result;
    final PostProcessor outer;

    ContentResolveContinuation(PostProcessor contentHelper, Continuation completion) {
        super(completion);
        this.outer = contentHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.resolveMedia(null, this);
    }
}
