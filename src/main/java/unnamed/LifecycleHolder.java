package unnamed;

import com.facebook.react.common.LifecycleState;

/** The host's lifecycle state and the logger its transitions go to. */
public final class LifecycleHolder {
    public volatile LifecycleState state = LifecycleState.BEFORE_CREATE;
    public final ReactLogger logger;

    public LifecycleHolder(ReactLogger logger) {
        this.logger = logger;
    }
}
