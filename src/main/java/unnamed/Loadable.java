package unnamed;

/** A class whose loading does work. */
public interface Loadable {
}
