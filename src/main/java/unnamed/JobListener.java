/*
 * A listener bound to one Job. Job.attach sets job before the listener is added.
 */
package unnamed;

public abstract class JobListener {
    public Job job;

    public Job getJob() {
        return job;
    }

    public abstract boolean isCancellable();

    public abstract void resumeWithCause(Throwable cause);
}
