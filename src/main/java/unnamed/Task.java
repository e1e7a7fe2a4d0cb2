/*
 * A one-shot result holder. finish sets the result or error and runs the callbacks queued by
 * whenDone. continueWithTask chains a new task that completes with the outcome of the task its
 * continuation returns. Queued callbacks are copied and run outside the lock, so a callback can
 * use the task again without blocking on it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A small task: finishes once with a result or an error; continuations run after that on their executor. */
public final class Task {
    public interface Continuation {
        Object then(Task task) throws Exception;
    }

    public static final Task DEFAULT = forResult(null);

    private boolean done;
    private Object result;
    private Exception error;
    private final List<Runnable> waiting = new ArrayList<>();

    public static Task forResult(Object result) {
        Task task = new Task();
        task.finish(result, null);
        return task;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    private void finish(Object result, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            done = true;
            this.result = result;
            this.error = error;
            // The list is copied and cleared under the lock, and the copy runs after unlocking.
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        run.forEach(Runnable::run);
    }

    private void whenDone(Runnable r) {
        synchronized (this) {
            // done is checked and the callback added under one lock. A callback is either queued
            // before finish copies the list or run here afterwards, so none is lost.
            if (!done) {
                waiting.add(r);
                return;
            }
        }
        r.run();
    }

    /** cont returns a Task; the returned task finishes as that one does. */
    public Task continueWithTask(Continuation cont, Executor executor) {
        Task next = new Task();
        whenDone(() -> executor.execute(() -> {
            try {
                Task t = (Task) cont.then(this);
                // Once t is done, its result and error are read directly. If cont returns null,
                // the call on t throws, and next finishes with that exception.
                t.whenDone(() -> next.finish(t.result, t.error));
            } catch (Exception e) {
                next.finish(null, e);
            }
        }));
        return next;
    }

    public Task continueWith(Continuation cont, Executor executor) {
        // The plain value is wrapped in an already-finished task, so continueWith finishes with
        // the continuation's return value as its result.
        return continueWithTask(t -> forResult(cont.then(t)), executor);
    }
}
