/*
 * Implemented by whatever hands out its StateEntries. ValueFactory calls getStateEntries.
 */
package unnamed;

public interface StoreOwner {
    StateEntries getStateEntries();
}
