/*
 * Carries ConnectionHelper.downloadBinaryContent across a coroutine suspension. The callback and
 * URL are parked in fields, and when the awaited call completes, invokeSuspend re-enters that
 * method with this object so it can carry on from where it stopped.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of ConnectionHelper.downloadBinaryContent
@DebugMetadata(c = "yy.offlinereader.downloader.ConnectionHelper", f = "ConnectionHelper.kt", l = 121, m = "downloadBinaryContent")
final class BinaryContentContinuation extends ContinuationImpl {
    Object savedCallback;
    Object savedUrl;
    int label;
    Object result;
    final ConnectionHelper outer;

    BinaryContentContinuation(ConnectionHelper connectionHelper, Continuation completion) {
        super(completion);
        this.outer = connectionHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Keeps the value or failure handed back by the awaited call for the re-entered method to
        // read.
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.downloadBinaryContent(null, this);
    }
}
