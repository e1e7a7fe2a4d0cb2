package unnamed;

import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;

/** Runs the callable with the instance the task holds; without an instance the work is dropped with a soft error. */
public final class StopSurfaceTask implements Task.Continuation {
    private final ReactHostImpl host;
    private final String method;
    private final StopSurfaceCallable callable;

    public StopSurfaceTask(ReactHostImpl host, String method, StopSurfaceCallable callable) {
        this.host = host;
        this.method = method;
        this.callable = callable;
    }

    @Override
    public Object then(Task task) {
        ReactInstance instance = (ReactInstance) task.getResult();
        if (instance == null) {
            host.raiseSoftException(method, "Execute: reactInstance is null. Dropping work.", null);
            return Task.forResult(Boolean.FALSE);
        }
        callable.call(instance);
        return Task.forResult(Boolean.TRUE);
    }
}
