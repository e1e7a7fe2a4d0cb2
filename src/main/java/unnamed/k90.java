package unnamed;

import android.graphics.ColorSpace;

/** An image transcoder. */
public interface k90 {
    String a();

    boolean c(o80 imageFormat);

    void d(o80 imageFormat);

    boolean e(hw encodedImage, i31 rotationOptions, g21 resizeOptions);

    w2 b(hw encodedImage, hi0 outputStream, i31 rotationOptions, g21 resizeOptions, ColorSpace colorSpace);
}
