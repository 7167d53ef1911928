package sc;

/**
 * The info made for one owner.
 */
public final class ClassInfo {
    public final ClassOwner owner;

    public ClassInfo(ClassOwner owner) {
        this.owner = owner;
    }
}
