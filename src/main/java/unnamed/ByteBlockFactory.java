package unnamed;

public final class ByteBlockFactory {
    public static final ByteBlockFactory INSTANCE = new ByteBlockFactory();
}
