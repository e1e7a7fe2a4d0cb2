/*
 * Holds named entries in a map that keeps their insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StateEntries {
    public final Map<String, Object> entries = new LinkedHashMap<>();
}
