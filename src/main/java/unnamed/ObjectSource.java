/*
 * A single-method supplier of an Object. The interface sets no rule on what get returns.
 */
package unnamed;

public interface ObjectSource {
    Object get();
}
