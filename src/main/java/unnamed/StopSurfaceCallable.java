/*
 * Logs the method name with "Execute" through the host's logger, then asks the given React
 * instance to stop the bound surface. The log entry always comes first.
 */
package unnamed;

import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;

/** Stops the surface on the instance. */
public final class StopSurfaceCallable {
    private final ReactHostImpl host;
    private final String method;
    private final SurfaceBinding surface;

    public StopSurfaceCallable(ReactHostImpl host, String method, SurfaceBinding surface) {
        this.host = host;
        this.method = method;
        this.surface = surface;
    }

    public void call(ReactInstance instance) {
        host.logger.log(method, "Execute");
        instance.stopSurface(surface);
    }
}
