package unnamed;

/** A delayed step: ends the wait for a second key press. */
public final class DelayedRunnable implements Runnable {
    private final DoubleTapReloadRecognizer target;

    public DelayedRunnable(DoubleTapReloadRecognizer target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.waitingForSecondPress = false;
    }
}
