/*
 * Asks AppPreferences whether Wi-Fi is connected and returns the answer boxed as an Object, which
 * is what the Lazy holds; one shared instance with arity 0 serves every use.
 */
package yy.offlinereader.cleaner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import yy.offlinereader.AppPreferences;

// Initializer of the lazy isWifi property
final class ValuesProviderLambda extends Lambda implements Function0 {
   public static final ValuesProviderLambda INSTANCE = new ValuesProviderLambda();

   @Override
   public Object invoke() {
      AppPreferences values = AppPreferences.requireInstance();
      return values.isWifiConnected();
   }

   ValuesProviderLambda() {
      super(0);
   }
}
