/*
 * Bound Kotlin reference to ManagerActivityX.openDialog, given to the adapter as its edit
 * callback. invoke unboxes the Number argument to an int position, opens the dialog on the bound
 * activity and returns Unit.
 */
package yy.offlinereader.manager;

final class OpenDialogReference extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    @Override
    public Object invoke(Object obj) {
        int i = ((Number) obj).intValue();
        ManagerActivityX.openDialogFrom((ManagerActivityX) receiver, i);
        return kotlin.Unit.INSTANCE;
    }

    OpenDialogReference(ManagerActivityX managerActivityX) {
        super(1, managerActivityX);
    }

    @Override
    public final String getName() {
        return "openDialog";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ManagerActivityX.class);
    }

    @Override
    public final String getSignature()  {
        return "openDialog(I)V";
    }
}
