/*
 * Holds the standard Base64 encoding alphabet as a byte array, built once from UTF-8 text when the
 * class loads.
 */
package unnamed;

/** Base64 alphabets as bytes. */
public abstract class Base64Alphabet {

    public static final byte[] STANDARD_ENCODE_TABLE;

    static {
        STANDARD_ENCODE_TABLE = ByteBlock.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteBlock.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
