package unnamed;

public final class ReactNativeFeatureFlags {
    /** The feature flags in force; all off until the bootstrap installs its set. */
    public static volatile FeatureFlags flags = new FeatureFlags(false, false, false);
}
