package unnamed;

import android.util.Log;

/** Error log. */
public final class tx {
    public static void f(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void g(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
