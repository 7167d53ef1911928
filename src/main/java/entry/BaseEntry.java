package entry;

/**
 * The base of app.util.SampleEntry: the entry's number and name.
 */
public abstract class BaseEntry {
    public final int id;
    public final String name;

    public BaseEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
