package unnamed;

/** The host's developer support: the dev menu. */
public interface DevMenuHandler {
    void showDevMenu();

    boolean isShown();
}
