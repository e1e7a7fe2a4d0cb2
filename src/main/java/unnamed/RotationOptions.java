package unnamed;

/** Rotation options; AUTO_ROTATE rotates by the image's EXIF orientation. */
public final class RotationOptions {
    public static final RotationOptions AUTO_ROTATE = new RotationOptions(true);
    public final boolean auto;

    public RotationOptions(boolean auto) {
        this.auto = auto;
    }
}
