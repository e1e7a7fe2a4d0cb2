package unnamed;

public final class Bootstrap {
    /** Installs the new-architecture flags: bridgeless on, identity assertion on pause kept, font-scale relayout on. */
    public static void run() {
        ReactNativeFeatureFlags.flags = new FeatureFlags(true, false, true);
    }
}
