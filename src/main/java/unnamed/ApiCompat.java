/*
 * Registers a back callback at default priority. Callers must check for API 33 or higher first,
 * since the dispatcher type exists only there.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** API 33 calls. */
public final class ApiCompat {
    public static void registerCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
