/*
 * Holds an encoded image's bytes and reads its format, pixel size and EXIF orientation from them
 * the first time parseMetaData runs. Until then width and height stay -1 and imageFormat stays
 * null.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An encoded image held as bytes. */
public final class EncodedImage {
    public final byte[] bytes;
    public ImageFormat imageFormat;
    public int width = -1, height = -1, exifOrientation;
    private boolean read;

    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    // Reads format, size and EXIF orientation once.
    public void parseMetaData() {
        if (read) return;
        // The flag is set before parsing, so a parse that throws part-way is not retried.
        read = true;
        imageFormat = format(bytes);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; bytes that
        // cannot be decoded leave both at -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        width = o.outWidth;
        height = o.outHeight;
        // Only JPEG and HEIF are checked for EXIF, so other formats keep orientation 0.
        if (imageFormat == DefaultImageFormats.JPEG || imageFormat == DefaultImageFormats.HEIF) {
            try {
                // 0 stands for an absent tag as well as a failed read.
                exifOrientation = new ExifInterface(getInputStream()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e) {
                exifOrientation = 0;
            }
        }
    }

    private static ImageFormat format(byte[] b) {
        // JPEG starts with FF D8 FF, and PNG with 0x89 followed by "PNG". WebP is "RIFF" with
        // "WEBP" at offset 8, and HEIF has "ftyp" at offset 4 with a hei, hev, mif or msf brand
        // prefix. Each length check keeps its reads in bounds, and unknown bytes give null.
        if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return DefaultImageFormats.JPEG;
        if (b.length >= 8 && b[0] == (byte) 0x89 && new String(b, 1, 3).equals("PNG")) return DefaultImageFormats.PNG;
        if (b.length >= 12 && new String(b, 0, 4).equals("RIFF") && new String(b, 8, 4).equals("WEBP")) return DefaultImageFormats.WEBP;
        if (b.length >= 12 && new String(b, 4, 4).equals("ftyp") && new String(b, 8, 3).matches("hei|hev|mif|msf")) return DefaultImageFormats.HEIF;
        return null;
    }
}
