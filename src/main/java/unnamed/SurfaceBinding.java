/*
 * Ties an app key to a host and a root view. Each binding takes the next surface id from a
 * process-wide counter when created, and start asks the host to start this surface.
 */
package unnamed;

import android.content.Context;

import com.facebook.react.runtime.ReactHostImpl;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A React surface: the app key it runs, its id, its root view and the host it is attached to. */
public final class SurfaceBinding {
    /**
     * All bindings share one counter, so ids start at 1 and rise by one per binding. The third
     * binding created gets id 3.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public ReactHostImpl host;
    public final String appKey;
    public final Handler surfaceHandler = new Handler(nextId.getAndIncrement());
    public final AtomicReference<SurfaceRootView> viewRef;

    public SurfaceBinding(ReactHostImpl host, Context context, String appKey) {
        this.host = host;
        this.appKey = appKey;
        // The root view is made on the given context and held in an AtomicReference, so reads and
        // replacements from different threads see a single value.
        viewRef = new AtomicReference<>(new SurfaceRootView(context));
    }

    public ReactHostImpl getReactHost() {
        return host;
    }

    public void start() {
        host.startSurface(this);
    }

    public static final class Handler {
        private final int surfaceId;

        Handler(int surfaceId) {
            this.surfaceId = surfaceId;
        }

        public int getSurfaceId() {
            return surfaceId;
        }
    }
}
