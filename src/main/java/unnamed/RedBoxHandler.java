package unnamed;

/** Developer support of a release build: no dev menu. */
public final class RedBoxHandler implements DevMenuHandler {
    @Override
    public void showDevMenu() {
    }

    @Override
    public boolean isShown() {
        return false;
    }
}
