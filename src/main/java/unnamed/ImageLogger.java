package unnamed;

import android.util.Log;

public final class ImageLogger {
    public static void warn(String tag, String method, String message) {
        Log.w(tag, method + ": " + message);
    }
}
