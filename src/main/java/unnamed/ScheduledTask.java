package unnamed;

/** A named task; runOnce runs it once and returns the delay before its next run, -1 for none. */
public abstract class ScheduledTask {
    public final String name;

    public ScheduledTask(String name, boolean cancelable) {
        this.name = name;
    }

    public abstract long runOnce();
}
