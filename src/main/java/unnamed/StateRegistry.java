/*
 * Collects state bundles by key. restore hands in a saved bundle, and consumeRestoredState takes
 * out each key's piece once. save builds a new bundle from the restored entries not yet consumed
 * plus a fresh bundle from every registered provider.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saved state by key: each provider's bundle is saved under its key, restored bundles are consumed once. */
public final class StateRegistry {
    private final Map<String, BundleSaver> providers = new LinkedHashMap<>();
    private Bundle restored;

    public void registerProvider(String key, BundleSaver provider) {
        // putIfAbsent keeps the first provider. A second registration under a taken key throws and
        // leaves the first in place.
        if (providers.putIfAbsent(key, provider) != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }

    public Bundle consumeRestoredState(String key) {
        if (restored == null) return null;
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        // Once every restored key is consumed, restored becomes null and later lookups return null
        // at once.
        if (restored.isEmpty()) restored = null;
        return state;
    }

    void restore(Bundle state) {
        restored = state;
    }

    Bundle save() {
        Bundle out = new Bundle();
        // Provider bundles are put after the leftovers, so a provider's bundle replaces an
        // unconsumed restored one under the same key.
        if (restored != null) out.putAll(restored);
        for (Map.Entry<String, BundleSaver> e : providers.entrySet()) out.putBundle(e.getKey(), e.getValue().saveState());
        return out;
    }
}
