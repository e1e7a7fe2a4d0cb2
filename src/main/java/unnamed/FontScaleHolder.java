package unnamed;

import com.facebook.react.bridge.ReactContext;

/** The font scale the React surfaces were last laid out at. */
public final class FontScaleHolder {
    static volatile float fontScale = Float.NaN;

    /** The stored font scale, or def while it is still unset. */
    public static float valueOrDefault(float def, float unset) {
        float scale = fontScale;
        return Float.compare(scale, unset) == 0 ? def : scale;
    }

    /** Stores the context's current font scale. */
    public static void refreshFontScale(ReactContext context) {
        fontScale = context.getResources().getConfiguration().fontScale;
    }
}
