package unnamed;

/** A transcode result: status 0 downsampled, 1 full size, 2 failed. */
public final class w2 {
    public final int status;
    public final o80 format;

    public w2(int status, o80 format) {
        this.status = status;
        this.format = format;
    }
}
