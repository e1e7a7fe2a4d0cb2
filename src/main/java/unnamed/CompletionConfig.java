/*
 * Holds one constant flag, withCauses, fixed at false.
 */
package unnamed;

public final class CompletionConfig {
    public static final boolean withCauses = false;
}
