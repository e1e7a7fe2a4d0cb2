/*
 * An immutable set of three boolean switches fixed at construction, each returned by its own
 * accessor. Bootstrap passes true, false, true, so bridgeless mode and font-scale relayout are on
 * and the identity-assertion skip is off.
 */
package unnamed;

public final class FeatureFlags {
    private final boolean bridgeless;
    private final boolean skipIdentityAssertion;
    private final boolean fontScaleLayout;

    public FeatureFlags(boolean bridgeless, boolean skipIdentityAssertion, boolean fontScaleLayout) {
        this.bridgeless = bridgeless;
        this.skipIdentityAssertion = skipIdentityAssertion;
        this.fontScaleLayout = fontScaleLayout;
    }

    public boolean enableBridgelessArchitecture() {
        return bridgeless;
    }

    public boolean skipActivityIdentityAssertionOnHostPause() {
        return skipIdentityAssertion;
    }

    public boolean enableFontScaleChangesUpdatingLayout() {
        return fontScaleLayout;
    }
}
