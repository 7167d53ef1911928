package sc;

/**
 * What a class info is made for.
 */
public interface ClassOwner {
}
