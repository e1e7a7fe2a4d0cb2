package unnamed;

import java.util.Set;

/** EXIF orientation helpers. */
public final class rc0 {
    // Mirrored orientations.
    public static final Set<Integer> a = Set.of(2, 4, 5, 7);

    // The EXIF orientation to apply, 0 when rotation is off.
    public static int a(i31 options, hw image) {
        image.L();
        return options.auto ? image.h : 0;
    }

    public static int b(i31 options, hw image) {
        switch (a(options, image)) {
            case 3: return 180;
            case 6: return 90;
            case 8: return 270;
            default: return 0;
        }
    }
}
