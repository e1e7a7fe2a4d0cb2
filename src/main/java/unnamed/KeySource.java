/*
 * A marker interface with no methods, used to type a KeySource.
 */
package unnamed;

public interface KeySource {
}
