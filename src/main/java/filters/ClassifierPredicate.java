/*
 * Singleton one-argument Kotlin function object that takes an UnwrappedType and answers, as a
 * boxed Boolean, from the descriptor declared by the type's constructor. Callers use INSTANCE;
 * invoke casts its Object argument and rejects null before checking the descriptor.
 */
package filters;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

public final class ClassifierPredicate extends Lambda implements Function1 {
    public static final ClassifierPredicate INSTANCE = new ClassifierPredicate();

    public ClassifierPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object argument) {
        // An argument of another type fails here with ClassCastException; a null argument passes
        // the cast and is rejected by the next line.
        UnwrappedType it = (UnwrappedType) argument;
        Intrinsics.checkNotNullParameter(it, "it");
        ClassifierDescriptor dec = it.getConstructor().getDeclarationDescriptor();
        // True for a type alias or type parameter declaration. A null declaration gives false.
        return dec != null && (dec instanceof TypeAliasDescriptor || dec instanceof TypeParameterDescriptor);
    }
}
