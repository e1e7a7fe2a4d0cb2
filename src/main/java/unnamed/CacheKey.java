/*
 * Immutable composite key over a primary source, secondary options and a tag, compared field by
 * field with null-tolerant equality.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class CacheKey {

    public final int hash;
    public final KeySource primary;
    public final String tag;
    public final KeyOptions secondary;

    public CacheKey(KeySource primary, KeyOptions secondary, String tag) {
        this.primary = primary;
        this.secondary = secondary;
        this.tag = tag;
        // The hash is computed once at construction, so it matches equals only while the three
        // fields' own hashes do not change.
        this.hash = Arrays.hashCode(new Object[]{primary, secondary, tag});
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument is never equal.
        if (obj != null) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) obj;
            if (!Objects.equals(this.primary, other.primary) || !Objects.equals(this.secondary, other.secondary) || !Objects.equals(this.tag, other.tag)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
