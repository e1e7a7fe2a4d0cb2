/*
 * Throws AssertionError with the message when the condition is false, whatever the JVM assertion
 * setting.
 */
package unnamed;

public final class Asserts {
    public static void assertCondition(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }
}
