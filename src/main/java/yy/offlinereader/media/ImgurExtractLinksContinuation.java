/*
 * Continuation state for ImgurResolver.collectLinks, keeping the resumed result, a label and the
 * links, next URL and pending values across a suspension.
 */
package yy.offlinereader.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
   c = "yy.offlinereader.contents.X_Imgur",
   f = "X_Imgur.kt",
   l = {67},
   m = "extractLinks"
)
final class ImgurExtractLinksContinuation extends ContinuationImpl {
   Object result;
   int label;
   Object links;
   Object nextUrl;
   Object pending;
   final ImgurResolver owner;

   ImgurExtractLinksContinuation(ImgurResolver owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // Re-enters collectLinks with null as its first argument and this continuation carrying the
      // state.
      return this.owner.collectLinks(null, this);
   }
}
