package unnamed;

/** Sample size for decoding. */
public final class DownsampleUtil {
    // Largest power of two keeping the image at least the requested size, then doubled until the
    // longer side fits max; 1 without a requested size or for non-JPEG.
    public static int determineSampleSize(RotationOptions rotation, ResizeOptions size, EncodedImage image, int max) {
        image.parseMetaData();
        if (size == null || image.imageFormat != DefaultImageFormats.JPEG || image.width <= 0) {
            return 1;
        }
        boolean turned = JpegTranscoderUtils.getExifOrientation(rotation, image) >= 5; // orientations 5-8 swap the sides
        int w = turned ? image.height : image.width, h = turned ? image.width : image.height;
        int s = 1;
        while (w / (s * 2) >= size.width && h / (s * 2) >= size.height) {
            s *= 2;
        }
        while ((float) Math.max(w, h) / s > max) {
            s *= 2;
        }
        return s;
    }
}
