package unnamed;

/** An image format. */
public final class ImageFormat {
}
