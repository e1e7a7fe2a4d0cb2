/*
 * Supplies saved-state and back-navigation plumbing for an activity. State lives in a registry
 * restored from and saved into one nested bundle. Listeners are called once the context is
 * available, and back callbacks are kept in a list. Back presses arrive via onBackPressed or, on
 * API 33 and later, via the window's system callback. Either way they go to the most recently
 * added enabled callback, or to the platform default when none is enabled.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's copy of androidx's ComponentActivity: saved-state registry, context listeners, back dispatcher. */
public class BaseActivity extends Activity {
    /**
     * All registry state travels in the single nested bundle stored under this key.
     */
    private static final String STATE_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    public final SavedStateController savedStateController = new SavedStateController();
    public final BackDispatcher backDispatcher = new BackDispatcher();
    private final List<ContextListener> contextListeners = new ArrayList<>();

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final void addContextAvailableListener(ContextListener listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The registry is restored before listeners run, so a listener reading restored state
        // finds it. A fresh launch restores from null.
        savedStateController.registry.restore(savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY));
        // Only listeners added before onCreate are called; this is the one place the list is
        // walked.
        for (ContextListener listener : contextListeners) listener.onContextAvailable(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(STATE_KEY, savedStateController.registry.save());
    }

    @Override
    public void onBackPressed() {
        // For example, if A then B were added and B is disabled, A handles the press; with neither
        // enabled, the platform default runs.
        BackCallback callback = backDispatcher.enabledCallback();
        if (callback != null) callback.handleOnBackPressed();
        else super.onBackPressed();
    }

    /** Back callbacks, last added first; on API 33+ registered with the window while one is enabled. */
    public final class BackDispatcher implements BackHandler {
        private final List<BackCallback> callbacks = new ArrayList<>();
        private Object registered;

        public void addCallback(Object owner, BackCallback callback) {
            callbacks.add(callback);
            callback.dispatcher = this;
            update();
        }

        BackCallback enabledCallback() {
            // Scans from the end, so the last added enabled callback wins.
            for (int k = callbacks.size() - 1; k >= 0; k--) if (callbacks.get(k).isEnabled()) return callbacks.get(k);
            return null;
        }

        void update() {
            // Below API 33 nothing is registered with the window, and presses reach onBackPressed
            // instead.
            if (Build.VERSION.SDK_INT < 33) return;
            Object dispatcher = OnBackCompat.getBackDispatcher(BaseActivity.this);
            boolean enabled = enabledCallback() != null;
            // The window holds at most one registration, this dispatcher. It is added when some
            // callback becomes enabled and removed once none is, and every addCallback and
            // setEnabled recomputes it.
            if (enabled && registered == null) {
                registered = OnBackCompat.createBackCallback(dispatcher, this);
            } else if (!enabled && registered != null) {
                OnBackCompat.unregisterBackCallback(dispatcher, registered);
                registered = null;
            }
        }

        @Override
        public void invoke() {
            // BackCallback disables itself while calling onBackPressed, so that nested call falls
            // through to the next enabled callback or to the default.
            BackCallback callback = enabledCallback();
            if (callback != null) callback.handleOnBackPressed();
        }
    }
}
