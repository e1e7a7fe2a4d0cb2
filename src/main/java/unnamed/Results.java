package unnamed;

/** A failed result; any other result is the value itself. */
public final class Results {
    public final Throwable exception;

    private Results(Throwable exception) {
        this.exception = exception;
    }

    public static Object failure(Throwable exception) {
        return new Results(exception);
    }

    public static Object fromState(Object state) {
        return state;
    }
}
