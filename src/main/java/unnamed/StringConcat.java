package unnamed;

public final class StringConcat {
    public static String join(StringBuilder sb, Object... parts) {
        for (Object p : parts) sb.append(p);
        return sb.toString();
    }
}
