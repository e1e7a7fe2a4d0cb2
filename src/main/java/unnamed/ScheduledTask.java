package unnamed;

/** A named task; computeSize runs it once. */
public abstract class ScheduledTask {
    public final String name;

    public ScheduledTask(String name, boolean cancelable) {
        this.name = name;
    }

    public abstract long computeSize();
}
