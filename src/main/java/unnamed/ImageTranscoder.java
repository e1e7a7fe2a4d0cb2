/*
 * Declares what a transcoder offers: an identifier, a format check, and a resize check for a given
 * image and options. It also declares a transcode that writes to a stream and reports an
 * ImageTranscodeResult.
 */
package unnamed;

import android.graphics.ColorSpace;

import java.io.OutputStream;

/** An image transcoder. */
public interface ImageTranscoder {
    String getIdentifier();

    boolean canTranscode(ImageFormat imageFormat);

    void d(ImageFormat imageFormat);

    boolean canResize(EncodedImage encodedImage, RotationOptions rotationOptions, ResizeOptions resizeOptions);

    ImageTranscodeResult transcode(EncodedImage encodedImage, OutputStream outputStream, RotationOptions rotationOptions, ResizeOptions resizeOptions, ColorSpace colorSpace);
}
