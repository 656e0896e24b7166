package yy.offlinereader.manager;

/**
 * Passes an integer argument on to openDialog, where 0 opens the add dialog; a non-Number argument
 * throws ClassCastException.
 */
final class OpenDialogReference extends h.s.c.h_2 implements h.s.b.b_2 {
    @Override
    public Object a(Object obj) {
        int i = ((Number) obj).intValue();
        ManagerActivityX.openDialogFrom((ManagerActivityX) f, i);
        return h.o.a;
    }

    OpenDialogReference(ManagerActivityX managerActivityX) {
        super(1, managerActivityX);
    }

    @Override
    public final String d() {
        return "openDialog";
    }

    @Override
    public final h.u.d_2 e() {
        return h.s.c.n.a(ManagerActivityX.class);
    }

    @Override
    public final String f()  {
        return "openDialog(I)V";
    }
}
