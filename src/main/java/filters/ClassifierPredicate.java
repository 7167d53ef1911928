package filters;

import functional.l_2;

import dc.g_2;
import dc.h_2;

import he.d1_2;

import sc.u0_2;
import sc.v0_2;

public final class ClassifierPredicate extends h_2 implements l_2 {
    public static final ClassifierPredicate INSTANCE = new ClassifierPredicate();

    public ClassifierPredicate() {
        super(1);
    }

    @Override
    public final Object b(Object argument) {
        d1_2 it = (d1_2) argument;
        g_2.e(it, "it");
        sc.g_2 dec = it.R0().p();
        // True for a u0_2 or v0_2 declaration. A null declaration gives false.
        return dec != null && (dec instanceof u0_2 || dec instanceof v0_2);
    }
}
