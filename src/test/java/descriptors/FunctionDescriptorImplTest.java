/*
 * Checks that a FunctionDescriptorImpl built from a function descriptor and a property descriptor
 * of kotlin.collections.ArrayDeque takes its name from the property, keeps the function's modality
 * and reports itself as not var. The descriptors are reached through kotlin-reflect's internal
 * implementation classes.
 */
package descriptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KCallable;
import kotlin.reflect.jvm.internal.KClassImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

import org.junit.Test;

public class FunctionDescriptorImplTest {
    /**
     * Returns the first ArrayDeque member with the given name, or fails the test with that name if
     * there is none.
     */
    private static KCallable<?> member(String name) {
        for (KCallable<?> c : JvmClassMappingKt.getKotlinClass(kotlin.collections.ArrayDeque.class).getMembers()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void overridePropertyTakesTheOverriddenName() {
        KClassImpl<?> deque = (KClassImpl<?>) JvmClassMappingKt.getKotlinClass(kotlin.collections.ArrayDeque.class);
        PropertyDescriptor size = (PropertyDescriptor) ((kotlin.reflect.jvm.internal.KPropertyImpl<?>) member("size")).getDescriptor();
        SimpleFunctionDescriptor getter = (SimpleFunctionDescriptor)
                ((kotlin.reflect.jvm.internal.KFunctionImpl) member("removeFirst")).getDescriptor();
        FunctionDescriptorImpl property = new FunctionDescriptorImpl(deque.getDescriptor(), getter, null, size);
        assertEquals("size", property.getName().asString());
        assertSame(getter.getModality(), property.getModality());
        assertEquals(false, property.isVar());
    }
}
