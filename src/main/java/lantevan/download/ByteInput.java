package lantevan.download;

/**
 * The raw bytes that the charset recognisers look at.
 */
public final class ByteInput {
    public final byte[] bytes;
    public final int length;

    public ByteInput(byte[] bytes) {
        this.bytes = bytes;
        this.length = bytes.length;
    }
}
