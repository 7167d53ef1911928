/*
 * Holds an immutable entry that adds a type code, a long offset and a label to BaseEntry's fields.
 */
package app.util;

import entry.BaseEntry;

public final class SampleEntry extends BaseEntry {
    public final String label;

    public final long offset;
    public final int type;

    public SampleEntry(int i, String str, int type, long offset, String label) {
        super(i, str);
        this.type = type;
        this.offset = offset;
        this.label = label;
    }
}
