/*
 * Singleton one-argument Kotlin function object that tests an UnwrappedType's constructor
 * descriptor and returns a boxed Boolean. Callers use INSTANCE; invoke casts its Object argument
 * and rejects null first.
 */
package filters;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

public final class TypeAliasPredicate extends Lambda implements Function1 {
    public static final TypeAliasPredicate INSTANCE = new TypeAliasPredicate();



    public TypeAliasPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object argument) {
        UnwrappedType it = (UnwrappedType) argument;
        Intrinsics.checkNotNullParameter(it, "it");
        // Only the descriptor's owner decides the result, so a type parameter declared by a class
        // or function gives false, and a type alias itself also gives false.
        ClassifierDescriptor dec = it.getConstructor().getDeclarationDescriptor();
        // True only when the declaration is a type parameter of a type alias. A null declaration
        // gives false.
        return dec != null ? dec instanceof TypeParameterDescriptor && ((TypeParameterDescriptor) dec).getContainingDeclaration() instanceof TypeAliasDescriptor : false;
    }
}
