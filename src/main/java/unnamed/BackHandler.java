package unnamed;

/** What a system back callback runs. */
public interface BackHandler {
    void invoke();
}
