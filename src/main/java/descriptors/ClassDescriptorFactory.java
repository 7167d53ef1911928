/*
 * Declares a Kotlin callable member descriptor that can create another of its own type from a
 * receiver type, value parameters, a return type and one user-data entry.
 */
package descriptors;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import java.util.List;

import kotlin.Pair;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public interface ClassDescriptorFactory extends CallableMemberDescriptor {
    ClassDescriptorFactory createFunction(KotlinType receiverType, List<ValueParameterInfo> valueParameters, KotlinType returnType, Pair<kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey<?>, ?> extraData);
}
