package unnamed;

/** A transcode result: status 0 downsampled, 1 full size, 2 failed. */
public final class ImageTranscodeResult {
    public final int status;
    public final ImageFormat format;

    public ImageTranscodeResult(int status, ImageFormat format) {
        this.status = status;
        this.format = format;
    }
}
