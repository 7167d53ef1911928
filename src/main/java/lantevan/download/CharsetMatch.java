package lantevan.download;

/**
 * A charset that a recogniser found for the input, with its confidence from 0 to 100.
 */
public final class CharsetMatch {
    public final ByteInput input;
    public final String name;
    public final int confidence;

    public CharsetMatch(ByteInput input, CharsetRecognizer recognizer, int confidence) {
        this.input = input;
        this.name = recognizer.getName();
        this.confidence = confidence;
    }
}
