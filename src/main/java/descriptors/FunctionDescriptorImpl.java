package descriptors;

import dc.Intrinsics;

import sc.e_2;
import sc.j0_2;
import sc.p0_2;

public final class FunctionDescriptorImpl extends PropertyDescriptor {
    public FunctionDescriptorImpl(e_2 ownerDescriptor, p0_2 getter, p0_2 setter, j0_2 name) {
        // The getter is used before any check. A setter being present is passed as a true flag.
        // Java requires super() to come first, so ownerDescriptor is checked only after super()
        // has already used it.
        super(ownerDescriptor, tc.h_2.a_2.b, getter.l(), getter.f(), setter != null, name.getName(), getter.j(), null,
                sc.b_2.a_2.DECLARATION, false, null);
        Intrinsics.e(ownerDescriptor, "ownerDescriptor");
    }
}
