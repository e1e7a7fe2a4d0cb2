package unnamed;

/** An image format. */
public final class o80 {
    public final String name;

    public o80(String name) {
        this.name = name;
    }
}
