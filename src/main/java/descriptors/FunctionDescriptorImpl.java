/*
 * Builds a Java property descriptor for a class from a getter, an optional setter and an existing
 * property. It takes modality, visibility and source from the getter and the name from the given
 * property. It adds empty annotations and the declaration kind, and passes no original descriptor.
 */
package descriptors;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaPropertyDescriptor;

public final class FunctionDescriptorImpl extends JavaPropertyDescriptor {
    public FunctionDescriptorImpl(ClassDescriptor ownerDescriptor, SimpleFunctionDescriptor getter, SimpleFunctionDescriptor setter, PropertyDescriptor name) {
        // The getter must be non-null because its members are read here. The setter may be null:
        // only whether it exists is passed on.
        super(ownerDescriptor, kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations.Companion.getEMPTY(), getter.getModality(), getter.getVisibility(), setter != null, name.getName(), getter.getSource(), null,
                kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor.Kind.DECLARATION, false, null);
        Intrinsics.checkNotNullParameter(ownerDescriptor, "ownerDescriptor");
    }
}
