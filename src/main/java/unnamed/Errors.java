/*
 * Throws IllegalStateException with the message and never returns normally.
 */
package unnamed;

public final class Errors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
