/*
 * A marker interface with no members and nothing to implement.
 */
package unnamed;

public interface KeyOptions {
}
