/*
 * A plain Thread that runs the given Runnable when started.
 */
package unnamed;

public final class WorkerThread extends Thread {
    public WorkerThread(Runnable runnable) {
        super(runnable);
    }
}
