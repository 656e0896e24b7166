/*
 * Zero-argument Kotlin callback that stops the swipe-refresh spinner on the SwipeRefreshHandler's
 * layout; it is handed to the post view model's runWithCallback.
 */
package yy.offlinereader.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PostRefreshAction extends Lambda implements Function0 {
   final SwipeRefreshHandler handler;

   @Override
   public final Object invoke() {
      this.handler.layout.setRefreshing(false);
      return Unit.INSTANCE;
   }

   PostRefreshAction(SwipeRefreshHandler handler) {
      super(0);
      this.handler = handler;
   }
}
