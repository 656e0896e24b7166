/*
 * Bound Kotlin reference to ItemTouchHelper.startDrag, handed to the adapter so a row can start
 * dragging itself without holding the helper. invoke casts its argument to a ViewHolder and starts
 * the drag on the bound helper.
 */
package yy.offlinereader.manager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

final class StartDragReference extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {

    @Override
    public Object invoke(Object obj) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) obj;
        // A null holder throws here before it reaches the helper.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "p1");
        ((ItemTouchHelper) receiver).startDrag(holder);
        return kotlin.Unit.INSTANCE;
    }

    StartDragReference(ItemTouchHelper helper) {
        super(1, helper);
    }

    @Override
    public final String getName() {
        return "startDrag";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ItemTouchHelper.class);
    }

    @Override
    public final String getSignature()  {
        return "startDrag(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;)V";
    }
}
