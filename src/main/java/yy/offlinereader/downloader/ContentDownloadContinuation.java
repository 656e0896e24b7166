/*
 * Keeps the working state of PostProcessor.majoritySucceeded while it is suspended, with one field
 * each for post, media, request, response, body, parts, index, count, error and URL. On
 * resumption, invokeSuspend records the delivered outcome and re-enters majoritySucceeded with
 * this object.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of ContentHelper.download
@DebugMetadata(c = "yy.offlinereader.downloader.ContentHelper", f = "ContentHelper.kt", l = {51, 54}, m = "download")
final class ContentDownloadContinuation extends ContinuationImpl {
    Object savedBody;
    Object savedCount;
    Object savedError;
    Object savedIndex;
    Object savedMedia;
    Object savedParts;
    Object savedPost;
    Object savedRequest;
    Object savedResponse;
    Object savedUrl;
    int label;
    Object result;
    final PostProcessor outer;

    ContentDownloadContinuation(PostProcessor contentHelper, Continuation completion) {
        super(completion);
        this.outer = contentHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Value or failure from the awaited call, read back by the re-entered method.
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.majoritySucceeded(null, this);
    }
}
