package unnamed;

/** A React host, as an application hands it out. */
public interface ReactHostRef {
}
