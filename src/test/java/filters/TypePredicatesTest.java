/*
 * Checks two type predicates on types unwrapped from kotlin-reflect's internal model of
 * ArrayDeque.addFirst. ClassifierPredicate holds for the element type parameter and not for the
 * return type, and TypeAliasPredicate does not hold for the parameter.
 */
package filters;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KCallable;
import kotlin.reflect.jvm.internal.KTypeImpl;

import org.junit.Test;

public class TypePredicatesTest {
    private static KCallable<?> member(String name) {
        for (KCallable<?> c : JvmClassMappingKt.getKotlinClass(kotlin.collections.ArrayDeque.class).getMembers()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void typeParametersAndClassesAreTold() {
        // ArrayDeque<E>.addFirst(element: E): E is a type parameter, Boolean a class.
        KCallable<?> addFirst = member("addFirst");
        // The index is 1 because parameter 0 of a member callable is the instance receiver.
        Object e = ((KTypeImpl) addFirst.getParameters().get(1).getType()).getType().unwrap();
        Object unit = ((KTypeImpl) addFirst.getReturnType()).getType().unwrap();
        assertEquals(true, ClassifierPredicate.INSTANCE.invoke(e));
        assertEquals(false, ClassifierPredicate.INSTANCE.invoke(unit));
        assertEquals(false, TypeAliasPredicate.INSTANCE.invoke(e));
    }
}
