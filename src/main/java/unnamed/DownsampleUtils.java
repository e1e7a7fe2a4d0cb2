package unnamed;

public final class DownsampleUtils {
    static volatile float fontScale = Float.NaN;

    /** The stored font scale, or def while it is still unset. */
    public static float valueOrDefault(float def, float unset) {
        float scale = fontScale;
        return Float.compare(scale, unset) == 0 ? def : scale;
    }
}
