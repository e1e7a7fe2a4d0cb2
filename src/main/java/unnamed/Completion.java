/*
 * Records how an operation finished: an optional cause and whether it was cancelled.
 */
package unnamed;

public final class Completion {

    /**
     * Null whenever causes are generated, so callers must check before using it.
     */
    public static Completion CANCELLED;

    public static Completion EMPTY;

    public final boolean cancelled;

    public final Throwable cause;

    public Completion(Throwable cause, boolean cancelled) {
        this.cancelled = cancelled;
        this.cause = cause;
    }

    // Shared cause-less instances exist only when causes are not generated.
    static {
        if (CompletionConfig.withCauses) {
            EMPTY = null;
            CANCELLED = null;
        } else {
            EMPTY = new Completion(null, false);
            CANCELLED = new Completion(null, true);
        }
    }
}
