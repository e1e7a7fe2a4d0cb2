/*
 * A call that can be cancelled. SocketSession keeps one alongside its output stream.
 */
package unnamed;

public interface RemoteCall {
    void cancel();
}
