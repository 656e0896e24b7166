/*
 * Carries CommentFetcher.fetchComments across a coroutine suspension, keeping one saved value in
 * data. invokeSuspend stores the delivered outcome and calls fetchComments again with this object
 * as its continuation.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of Processor.download
@DebugMetadata(c = "yy.offlinereader.downloader.CommentHelper$Processor", f = "CommentHelper.kt", l = 19, m = "download")
final class CommentDownloadContinuation extends ContinuationImpl {
    Object data;
    int label;
    Object result;
    final CommentFetcher outer;

    CommentDownloadContinuation(CommentFetcher processor, Continuation completion) {
        super(completion);
        this.outer = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The outcome is either the awaited value or a failure, and the re-entered method reads it
        // from here.
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetchComments(this);
    }
}
