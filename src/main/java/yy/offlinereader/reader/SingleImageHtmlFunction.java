/*
 * Wraps OpViewHolder.getHtmlForSingleImage, bound to one holder, as a two-argument suspend
 * function object. The untyped invoke casts its arguments and passes them to the typed invoke,
 * which calls the receiver. The name, owner and signature methods describe that target for Kotlin
 * reflection.
 */
package yy.offlinereader.reader;

// Function reference to OpViewHolder.getHtmlForSingleImage
final class SingleImageHtmlFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function2, kotlin.coroutines.jvm.internal.SuspendFunction {
    SingleImageHtmlFunction(OpViewHolder receiver) {
        // Arity 2 covers the image String and the Continuation.
        super(2, receiver);
    }

    /**
     * Untyped entry point. Its arguments must be a String and a Continuation, or the casts throw
     * ClassCastException.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((String) p1, (kotlin.coroutines.Continuation) p2);
    }

    @Override
    public final String getName() {
        return "getHtmlForSingleImage";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OpViewHolder.class);
    }

    @Override
    public final String getSignature() {
        return "getHtmlForSingleImage(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
    }

    public final Object invoke(String p1, kotlin.coroutines.Continuation p2) {
        // Calls the method on the OpViewHolder given at construction and returns whatever it
        // returns.
        return ((OpViewHolder) this.receiver).getHtmlForSingleImage(p1, p2);
    }
}
