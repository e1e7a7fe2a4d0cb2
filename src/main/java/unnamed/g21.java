package unnamed;

/** The size an image is wanted at. */
public final class g21 {
    public final int width, height;

    public g21(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
