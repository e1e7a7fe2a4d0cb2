package unnamed;

import java.util.Set;

/** EXIF orientation helpers. */
public final class JpegTranscoderUtils {
    // Mirrored orientations.
    public static final Set<Integer> INVERTED_EXIF_ORIENTATIONS = Set.of(2, 4, 5, 7);

    // The EXIF orientation to apply, 0 when rotation is off.
    public static int getExifOrientation(RotationOptions options, EncodedImage image) {
        image.parseMetaData();
        return options.auto ? image.exifOrientation : 0;
    }

    public static int getRotationAngle(RotationOptions options, EncodedImage image) {
        switch (getExifOrientation(options, image)) {
            case 3: return 180;
            case 6: return 90;
            case 8: return 270;
            default: return 0;
        }
    }
}
