package unnamed;

import java.io.ByteArrayOutputStream;

/** Collects the transcoded bytes. */
public final class hi0 extends ByteArrayOutputStream {
}
