/*
 * The first getValue call runs the factory and drops it. Later calls return the stored value, even
 * null, without creating it again.
 */
package unnamed;

/** A value computed on first use. */
public final class LazyValue {
    private ValueFactory factory;
    private Object value;

    public LazyValue(ValueFactory factory) {
        this.factory = factory;
    }

    public synchronized Object getValue() {
        if (factory != null) {
            value = factory.create();
            factory = null;
        }
        return value;
    }
}
