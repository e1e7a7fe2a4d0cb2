/*
 * A marker interface with no methods for implementers.
 */
package unnamed;

public interface Resumable {
}
