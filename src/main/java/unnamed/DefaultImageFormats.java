/*
 * Formats are compared by identity, so each constant is a distinct instance.
 */
package unnamed;

/** The known image formats. */
public final class DefaultImageFormats {
    public static final ImageFormat JPEG = new ImageFormat(), PNG = new ImageFormat(), WEBP = new ImageFormat(), HEIF = new ImageFormat();
}
