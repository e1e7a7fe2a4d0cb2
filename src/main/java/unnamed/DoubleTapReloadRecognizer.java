package unnamed;

/** Notices the R key pressed twice in quick succession while the dev menu is shown. */
public final class DoubleTapReloadRecognizer {
    public boolean waitingForSecondPress;
}
