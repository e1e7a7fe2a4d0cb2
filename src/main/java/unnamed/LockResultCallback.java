package unnamed;

/** The lock's caller: run() is the forgot-PIN action, onResult tells whether the lock is now on. */
public interface LockResultCallback extends Runnable {
    void onResult(boolean enabled);
}
