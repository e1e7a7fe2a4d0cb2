package unnamed;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An encoded image held as bytes. */
public final class hw {
    public final byte[] bytes;
    public o80 f;
    public int width = -1, height = -1, h;
    private boolean read;

    public hw(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream p() {
        return new ByteArrayInputStream(bytes);
    }

    // Reads format, size and EXIF orientation once.
    public void L() {
        if (read) return;
        read = true;
        f = format(bytes);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        width = o.outWidth;
        height = o.outHeight;
        if (f == sp.a || f == sp.k) {
            try {
                h = new ExifInterface(p()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e) {
                h = 0;
            }
        }
    }

    private static o80 format(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return sp.a;
        if (b.length >= 8 && b[0] == (byte) 0x89 && new String(b, 1, 3).equals("PNG")) return sp.b;
        if (b.length >= 12 && new String(b, 0, 4).equals("RIFF") && new String(b, 8, 4).equals("WEBP")) return sp.f;
        if (b.length >= 12 && new String(b, 4, 4).equals("ftyp") && new String(b, 8, 3).matches("hei|hev|mif|msf")) return sp.k;
        return null;
    }
}
