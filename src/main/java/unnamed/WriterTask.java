/*
 * The one-argument constructor names the task after the session with a writer suffix and uses mode
 * 0; the two-argument constructor takes an explicit name and uses mode 1. Each run returns 0 when
 * a frame was written and -1 in every other case.
 */
package unnamed;

import java.io.IOException;

/** Mode 0 writes the next frame of the session; mode 1 cancels the session's call. */
public final class WriterTask extends ScheduledTask {

    public final int mode;
    public final SocketSession owner;

    public WriterTask(SocketSession session) {
        super(session.name + " writer", true);
        this.mode = 0;
        this.owner = session;
    }

    @Override
    public final long runOnce() {
        // Any mode other than 0 takes the cancel branch.
        switch (this.mode) {
            case 0:
                try {
                    boolean wrote = false;
                    SocketSession session = this.owner;
                    if (session.writeNext()) {
                        wrote = true;
                    }
                    return wrote ? 0L : -1L;
                } catch (IOException e) {
                    SocketSession session = this.owner;
                    session.fail(e, null);
                    return -1L;
                }
            default:
                RemoteCall call = this.owner.call;
                call.cancel();
                return -1L;
        }
    }

    public WriterTask(SocketSession session, String name) {
        super(name, true);
        this.mode = 1;
        this.owner = session;
    }
}
