package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;

public final class SimpleImageTranscoder implements k90 {
    public boolean a;
    public boolean waitingForSecondPress;

    @Override
    public String a() {
        return "SimpleImageTranscoder";
    }

    @Override
    public boolean c(o80 imageFormat) {
        // Only these two formats are accepted for transcoding.
        return imageFormat == sp.k || imageFormat == sp.a;
    }

    @Override
    public void d(o80 imageFormat) {
    }

    @Override
    public boolean e(hw encodedImage, i31 resizeOptions, g21 decodeOptions) {
        i31 options = resizeOptions == null ? i31.b : resizeOptions;
        // True only when a is set and gm0.e yields more than 1 for these options and 2048. A null
        // resizeOptions is replaced by i31.b.
        return this.a
                && gm0.e(options, decodeOptions, encodedImage, 2048) > 1;
    }

    /**
     * Status in the returned w2 is 0 when downsampled and 1 at full size. Every failure returns 2
     * together with the input's own format, encodedImage.f.
     */
    @Override
    public w2 b(
            hw encodedImage,
            hi0 outputStream,
            i31 resizeOptions,
            g21 decodeOptions,
            ColorSpace inPreferredColorSpace
    ) {
        i31 options = resizeOptions == null ? i31.b : resizeOptions;
        // With a false, decoding always happens at full size.
        int sampleSize = !this.a
                ? 1
                : gm0.e(options, decodeOptions, encodedImage, 2048);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of n decodes about 1/n per side, so 4 turns 4000×3000 into 1000×750.
        bitmapOptions.inSampleSize = sampleSize;
        if (inPreferredColorSpace != null) {
            bitmapOptions.inPreferredColorSpace = inPreferredColorSpace;
        }

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(encodedImage.p(), null, bitmapOptions);
        } catch (OutOfMemoryError error) {
            tx.g("SimpleImageTranscoder", "Out-Of-Memory during transcode", error);
            encodedImage.L();
            return new w2(2, encodedImage.f);
        }

        // decodeStream returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {
            tx.f("SimpleImageTranscoder", "Couldn't decode the EncodedImage InputStream ! ");
            encodedImage.L();
            return new w2(2, encodedImage.f);
        }

        Matrix matrix = null;
        encodedImage.L();
        if (rc0.a.contains(encodedImage.h)) {
            // Mirrored orientations need a horizontal flip on top of the rotation
            int orientation = rc0.a(options, encodedImage);
            Matrix flip = new Matrix();
            // Orientations other than 2, 4, 5 and 7 leave matrix null, so the bitmap is written as
            // decoded. setRotate followed by postScale rotates first and mirrors afterwards.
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
            int rotationAngle = rc0.b(options, encodedImage);
            if (rotationAngle != 0) {
                matrix = new Matrix();
                matrix.setRotate(rotationAngle);
            }
        }

        Bitmap transformed = bitmap;
        try {
            if (matrix != null) {
                transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Output is always JPEG at quality 85, whatever the input format was.
            transformed.compress(compressFormat, 85, outputStream);
            // 0 when the image was downsampled, 1 when it kept its size
            int status = sampleSize > 1 ? 0 : 1;
            o80 imageFormat;
            // The reported format follows compressFormat, so changing one keeps the two in step.
            switch (compressFormat) {
                case WEBP:
                    imageFormat = sp.f;
                    break;
                case PNG:
                    imageFormat = sp.b;
                    break;
                default:
                    imageFormat = sp.a;
                    break;
            }
            return new w2(status, imageFormat);
        } catch (OutOfMemoryError error) {
            tx.g("SimpleImageTranscoder", "Out-Of-Memory during transcode", error);
            encodedImage.L();
            return new w2(2, encodedImage.f);
        } finally {
            // Both bitmaps are released on every path after decoding, including out-of-memory; the
            // result holds no reference to them.
            transformed.recycle();
            bitmap.recycle();
        }
    }
}
