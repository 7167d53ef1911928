package descriptors;

/**
 * A value parameter handed to ClassDescriptorFactory.createFunction (kotlin-reflect no longer
 * has its own such class); nothing reads its parts.
 */
public final class ValueParameterInfo {
}
