package unnamed;

/** Mode 3: the store owner's StateEntries. */
public final class ValueFactory {
    public final int mode;
    public final Object arg;

    public ValueFactory(int mode, Object arg) {
        this.mode = mode;
        this.arg = arg;
    }

    public Object create() {
        return ((StoreOwner) arg).getStateEntries();
    }
}
