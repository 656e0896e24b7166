/*
 * Continuation state for GfycatResolver.resolve, holding the resumed result, a label and two saved
 * values across a suspension.
 */
package yy.offlinereader.media;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
   c = "yy.offlinereader.contents.X_Gfycat",
   f = "X_Gfycat.kt",
   l = {31},
   m = "resolve"
)
final class GfycatResolveContinuation extends ContinuationImpl {
   Object result;
   int label;
   Object data;
   Object state;
   final GfycatResolver owner;

   GfycatResolveContinuation(GfycatResolver owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before re-entering resolve with this continuation as its
      // argument.
      this.label |= Integer.MIN_VALUE;
      return this.owner.resolve(this);
   }
}
