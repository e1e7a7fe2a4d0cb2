/*
 * Static helpers for the platform back-callback API: get an activity's dispatcher, register a
 * wrapped BackHandler on it, and unregister it.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class OnBackCompat {

    /**
     * obj must be an OnBackInvokedDispatcher; keep the returned callback to pass to
     * unregisterBackCallback later.
     */
    public static OnBackInvokedCallback createBackCallback(Object obj, final BackHandler handler) {
        Objects.requireNonNull(handler);
        BackCallbackAdapter callback = new BackCallbackAdapter(handler);
        ApiCompat.registerCallback((OnBackInvokedDispatcher) obj, callback);
        return callback;
    }

    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static void unregisterBackCallback(Object obj, Object obj2) {
        ((OnBackInvokedDispatcher) obj).unregisterOnBackInvokedCallback((OnBackInvokedCallback) obj2);
    }
}
