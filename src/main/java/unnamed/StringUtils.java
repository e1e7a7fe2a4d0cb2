package unnamed;

public final class StringUtils {
    public static String surround(String prefix, String suffix, int value) {
        return prefix + value + suffix;
    }
}
