package unnamed;

/** A delayed step; mode 8 ends the wait for a second key press. */
public final class DelayedRunnable implements Runnable {
    private final Object target;

    public DelayedRunnable(int mode, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((SimpleImageTranscoder) target).waitingForSecondPress = false;
    }
}
