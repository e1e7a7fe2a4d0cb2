/*
 * Builds the saved-state bundle on top of the previously restored bundle; the entry table is
 * created lazily from the store owner on first save.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;

public final class SavedStateHolder implements BundleSaver {

    public final LazyValue lazyState;
    public boolean dirty;
    public final StateOwner owner;
    public Bundle savedState;

    public SavedStateHolder(StateOwner owner, final StoreOwner storeOwner) {
        this.owner = owner;
        this.lazyState = new LazyValue(new ValueFactory(storeOwner));
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        // Copying the previous bundle first keeps keys that are not saved again.
        Bundle previous = this.savedState;
        if (previous != null) {
            bundle.putAll(previous);
        }
        Iterator it = ((StateEntries) this.lazyState.getValue()).entries.entrySet().iterator();
        // With no registered entries the copy is returned as is and the dirty flag is cleared.
        if (!it.hasNext()) {
            this.dirty = false;
            return bundle;
        }
        // Saving registered entries is not supported.
        it.next();
        MessageLog.report();
        return null;
    }
}
