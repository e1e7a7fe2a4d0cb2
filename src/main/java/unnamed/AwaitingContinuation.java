/*
 * Hands the result of awaited work, as any object, to a single resume call.
 */
package unnamed;

public interface AwaitingContinuation {
    void resume(Object result);
}
