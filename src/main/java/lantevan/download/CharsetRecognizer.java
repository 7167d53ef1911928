package lantevan.download;

/**
 * A recogniser of one charset, as EncodingDetector's detectors are (ICU4J keeps its own base
 * package-private): its charset name, and its match for the input or null.
 */
public abstract class CharsetRecognizer {
    public abstract String getName();

    public abstract CharsetMatch match(ByteInput byteInput);
}
