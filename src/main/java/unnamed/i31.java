package unnamed;

/** Rotation options; b rotates by the image's EXIF orientation. */
public final class i31 {
    public static final i31 b = new i31(true);
    public final boolean auto;

    public i31(boolean auto) {
        this.auto = auto;
    }
}
