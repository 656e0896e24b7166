/*
 * Saves the callback, URL and a result value of ConnectionHelper.download while that method is
 * suspended. invokeSuspend stores the delivered outcome and re-enters download with this object as
 * its continuation.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of ConnectionHelper.getBinaryContent
@DebugMetadata(c = "yy.offlinereader.downloader.ConnectionHelper", f = "ConnectionHelper.kt", l = 116, m = "getBinaryContent")
final class GetBinaryContentContinuation extends ContinuationImpl {
    Object savedCallback;
    Object savedResult;
    Object savedUrl;
    int label;
    Object result;
    final ConnectionHelper outer;

    GetBinaryContentContinuation(ConnectionHelper connectionHelper, Continuation completion) {
        super(completion);
        this.outer = connectionHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Outcome handed in on resumption, stored apart from the savedResult field.
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.download(null, this);
    }
}
