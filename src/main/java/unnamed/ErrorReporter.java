package unnamed;

import android.util.Log;

/** Soft errors: logged, the app goes on. */
public final class ErrorReporter {
    public static void report(Throwable error) {
        Log.e("ReactNative", String.valueOf(error.getMessage()), error);
    }
}
