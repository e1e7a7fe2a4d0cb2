package unnamed;

/** The known image formats. */
public final class sp {
    public static final o80 a = new o80("JPEG"), b = new o80("PNG"), f = new o80("WEBP"), k = new o80("HEIF");
}
