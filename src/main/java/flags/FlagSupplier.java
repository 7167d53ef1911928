package flags;

/**
 * Hands out the current flag (Google Analytics for Firebase keeps its phenotype flags internal):
 * with no flag service on the device, a flag holds no value.
 */
public final class FlagSupplier {
    public static final FlagSupplier INSTANCE = new FlagSupplier();

    private final Flag flag = new Flag();

    public Flag current() {
        return flag;
    }

    public static final class Flag {
        private Object value;

        public Object getValue() {
            return value;
        }
    }
}
