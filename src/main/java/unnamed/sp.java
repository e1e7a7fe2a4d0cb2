package unnamed;

/** The known image formats. */
public final class sp {
    public static final o80 a = new o80(), b = new o80(), f = new o80(), k = new o80();
}
