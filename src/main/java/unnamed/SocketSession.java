/*
 * Queues outgoing frames and writes them one per writeNext call, flushing each right away. Once
 * fail records an error, writeNext writes nothing more. All three methods lock the session, so
 * queueing, writing and failing never overlap.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;

/** A socket's outgoing frames, written one at a time. */
public final class SocketSession {
    public final String name;
    public final RemoteCall call;
    private final OutputStream out;
    private final ArrayDeque<byte[]> frames = new ArrayDeque<>();
    public Exception failure;

    public SocketSession(String name, OutputStream out, RemoteCall call) {
        this.name = name;
        this.out = out;
        this.call = call;
    }

    public synchronized void queue(byte[] frame) {
        frames.add(frame);
    }

    public synchronized boolean writeNext() throws IOException {
        byte[] frame = failure == null ? frames.poll() : null;
        // false means either the queue is empty or the session has failed. After a failure, queued
        // frames stay in the queue.
        if (frame == null) return false;
        out.write(frame);
        out.flush();
        return true;
    }

    public synchronized void fail(Exception e, Object response) {
        failure = e;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
