/*
 * create asks the owner for its StateEntries on every call. LazyValue calls it only once.
 */
package unnamed;

/** Makes the store owner's StateEntries. */
public final class ValueFactory {
    private final StoreOwner owner;

    public ValueFactory(StoreOwner owner) {
        this.owner = owner;
    }

    public Object create() {
        return owner.getStateEntries();
    }
}
