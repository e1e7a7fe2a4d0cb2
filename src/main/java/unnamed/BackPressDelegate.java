package unnamed;

/** Takes the back press JS left to the default handler. */
public interface BackPressDelegate {
    void backPressedWithoutCallback();
}
