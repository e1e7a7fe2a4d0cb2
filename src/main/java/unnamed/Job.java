/*
 * Stores a job's final state and the listeners attached to it. complete saves the state, then
 * calls each listener in attach order with the failure cause, or null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A job whose listeners hear when it completes. */
public final class Job {
    private final List<JobListener> listeners = new ArrayList<>();
    private Object state;

    public Object getState() {
        return state;
    }

    public void attach(JobListener listener) {
        // The listener learns its job before it is added, so getJob already works when
        // resumeWithCause runs.
        listener.job = this;
        listeners.add(listener);
    }

    public void complete(Object finalState) {
        state = finalState;
        // Only a FailedState carries a cause. Any other state, null included, resumes the
        // listeners with null.
        Throwable cause = finalState instanceof FailedState ? ((FailedState) finalState).cause : null;
        for (JobListener l : listeners) l.resumeWithCause(cause);
    }
}
