package unnamed;

/** A push message's data: string keys to string values. */
public final class StringMap extends java.util.HashMap<String, String> {
    public StringMap(int capacity) {
        super(capacity);
    }
}
