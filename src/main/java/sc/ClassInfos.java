/*
 * Wraps the given owner in a new ClassInfo on each call.
 */
package sc;

public final class ClassInfos {
    public static ClassInfo create(ClassOwner owner) {
        return new ClassInfo(owner);
    }
}
