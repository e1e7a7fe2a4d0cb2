package unnamed;

import com.facebook.react.bridge.ReactContext;

import java.util.Objects;

public final class Asserts {
    public static void assertCondition(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Stores the context's current font scale. */
    public static void refreshFontScale(ReactContext context) {
        DownsampleUtils.fontScale = context.getResources().getConfiguration().fontScale;
    }
}
