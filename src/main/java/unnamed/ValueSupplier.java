/*
 * Object source that returns the same value, fixed at construction, on every get call.
 */
package unnamed;

public final class ValueSupplier implements ObjectSource {

    public final Object value;

    public ValueSupplier(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
