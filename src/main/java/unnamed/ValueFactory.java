package unnamed;

/** Mode 3: the store owner's StateEntries. */
public final class ValueFactory {
    private final Object arg;

    public ValueFactory(int mode, Object arg) {
        this.arg = arg;
    }

    public Object create() {
        return ((StoreOwner) arg).getStateEntries();
    }
}
