/*
 * Forwards to android.util.Log, and the warning form logs "method: message" under the tag.
 */
package unnamed;

import android.util.Log;

/** Error and warning log. */
public final class FLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void w(String tag, String method, String message) {
        Log.w(tag, method + ": " + message);
    }
}
