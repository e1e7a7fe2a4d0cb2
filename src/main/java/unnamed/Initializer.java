package unnamed;

/** Runs the bootstrap when the class is first loaded. */
public final class Initializer implements Loadable {
    static {
        // Static initializers run once per class loader, so the bootstrap runs on first use only.
        Bootstrap.run();
    }
}
