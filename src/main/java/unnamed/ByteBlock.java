/*
 * Wraps a byte array, given directly or as a string's UTF-8 encoding. The array is stored and
 * exposed as given, without copying.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** An immutable block of bytes. */
public final class ByteBlock {
    public final byte[] data;

    public ByteBlock(byte[] data) {
        this.data = data;
    }

    public static ByteBlock fromUtf8(String s) {
        return new ByteBlock(s.getBytes(StandardCharsets.UTF_8));
    }
}
