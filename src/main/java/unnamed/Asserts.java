package unnamed;

import java.util.Objects;

public final class Asserts {
    public static void assertCondition(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
