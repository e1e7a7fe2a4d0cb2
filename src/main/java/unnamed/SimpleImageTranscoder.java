/*
 * Re-encodes JPEG or HEIF input as JPEG at quality 85. It can decode at a reduced sample size and
 * applies the EXIF rotation or mirror found in the image metadata. canResize and transcode compute
 * the sample size the same way, with the same 2048 limit and the same AUTO_ROTATE default, so for
 * equal inputs they agree on whether downsampling happens. The returned status and format describe
 * what was written, or carry the input's own format on failure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;

import java.io.OutputStream;

public final class SimpleImageTranscoder implements ImageTranscoder {
    /**
     * Read by both canResize and transcode; false forces a sample size of 1.
     */
    public boolean resizingEnabled;

    @Override
    public String getIdentifier() {
        return "SimpleImageTranscoder";
    }

    @Override
    public boolean canTranscode(ImageFormat imageFormat) {
        // Formats are compared by identity against the DefaultImageFormats constants.
        return imageFormat == DefaultImageFormats.HEIF || imageFormat == DefaultImageFormats.JPEG;
    }

    @Override
    public void d(ImageFormat imageFormat) {
    }

    @Override
    public boolean canResize(EncodedImage encodedImage, RotationOptions rotationOptions, ResizeOptions resizeOptions) {
        RotationOptions options = rotationOptions == null ? RotationOptions.AUTO_ROTATE : rotationOptions;
        // True only when resizing is enabled and the sample size for these options and 2048 is more
        // than 1. A null rotationOptions is replaced by RotationOptions.AUTO_ROTATE.
        return this.resizingEnabled
                && DownsampleUtil.determineSampleSize(options, resizeOptions, encodedImage, 2048) > 1;
    }

    /**
     * Status in the returned result is 0 when downsampled and 1 at full size. Every failure returns 2
     * together with the input's own format, encodedImage.imageFormat.
     */
    @Override
    public ImageTranscodeResult transcode(
            EncodedImage encodedImage,
            OutputStream outputStream,
            RotationOptions rotationOptions,
            ResizeOptions resizeOptions,
            ColorSpace inPreferredColorSpace
    ) {
        RotationOptions options = rotationOptions == null ? RotationOptions.AUTO_ROTATE : rotationOptions;
        // With resizing disabled, decoding always happens at full size.
        int sampleSize = !this.resizingEnabled
                ? 1
                : DownsampleUtil.determineSampleSize(options, resizeOptions, encodedImage, 2048);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // For example, 4 decodes a 4000×3000 image at about 1000×750; BitmapFactory treats values
        // of 1 or less as 1.
        bitmapOptions.inSampleSize = sampleSize;
        // When no colour space is given, the decoder's default is used.
        if (inPreferredColorSpace != null) {
            bitmapOptions.inPreferredColorSpace = inPreferredColorSpace;
        }

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, bitmapOptions);
        } catch (OutOfMemoryError error) {
            FLog.e("SimpleImageTranscoder", "Out-Of-Memory during transcode", error);
            // Metadata is parsed before returning so imageFormat holds the input's detected
            // format.
            encodedImage.parseMetaData();
            return new ImageTranscodeResult(2, encodedImage.imageFormat);
        }

        // decodeStream returns null instead of throwing when the stream is not a decodable image.
        if (bitmap == null) {
            FLog.e("SimpleImageTranscoder", "Couldn't decode the EncodedImage InputStream ! ");
            encodedImage.parseMetaData();
            return new ImageTranscodeResult(2, encodedImage.imageFormat);
        }

        Matrix matrix = null;
        // Must run before exifOrientation is read on the next line.
        encodedImage.parseMetaData();
        if (JpegTranscoderUtils.INVERTED_EXIF_ORIENTATIONS.contains(encodedImage.exifOrientation)) {
            // Mirrored orientations need a horizontal flip on top of the rotation
            int orientation = JpegTranscoderUtils.getExifOrientation(options, encodedImage);
            Matrix flip = new Matrix();
            // Only orientations 2, 4, 5 and 7 build a matrix; postScale mirrors after the
            // rotation. Any other value leaves matrix null, and the bitmap is then written
            // unchanged.
            switch (orientation) {
                case 2:
                    flip.setScale(-1.0f, 1.0f);
                    matrix = flip;
                    break;
                case 4:
                    flip.setRotate(180.0f);
                    flip.postScale(-1.0f, 1.0f);
                    matrix = flip;
                    break;
                case 5:
                    flip.setRotate(90.0f);
                    flip.postScale(-1.0f, 1.0f);
                    matrix = flip;
                    break;
                case 7:
                    flip.setRotate(-90.0f);
                    flip.postScale(-1.0f, 1.0f);
                    matrix = flip;
                    break;
            }
        } else {
            int rotationAngle = JpegTranscoderUtils.getRotationAngle(options, encodedImage);
            // A zero angle keeps matrix null, so no transformed copy is made.
            if (rotationAngle != 0) {
                matrix = new Matrix();
                matrix.setRotate(rotationAngle);
            }
        }

        Bitmap transformed = bitmap;
        try {
            if (matrix != null) {
                // Draws the bitmap through the matrix into a new bitmap; filter false turns off
                // smoothing.
                transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Output is always JPEG at quality 85, so HEIF input also comes out as JPEG.
            transformed.compress(compressFormat, 85, outputStream);
            // 0 when the image was downsampled, 1 when it kept its size
            int status = sampleSize > 1 ? 0 : 1;
            ImageFormat imageFormat;
            // compressFormat is JPEG here, so the default branch runs and JPEG is reported.
            switch (compressFormat) {
                case WEBP:
                    imageFormat = DefaultImageFormats.WEBP;
                    break;
                case PNG:
                    imageFormat = DefaultImageFormats.PNG;
                    break;
                default:
                    imageFormat = DefaultImageFormats.JPEG;
                    break;
            }
            return new ImageTranscodeResult(status, imageFormat);
        } catch (OutOfMemoryError error) {
            FLog.e("SimpleImageTranscoder", "Out-Of-Memory during transcode", error);
            encodedImage.parseMetaData();
            return new ImageTranscodeResult(2, encodedImage.imageFormat);
        } finally {
            // Runs on each path past a successful decode, after the result object is built.
            transformed.recycle();
            bitmap.recycle();
        }
    }
}
