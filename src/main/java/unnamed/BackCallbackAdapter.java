package unnamed;

import android.window.OnBackInvokedCallback;

/** A system back callback that runs its handler. */
public final class BackCallbackAdapter implements OnBackInvokedCallback {
    private final BackHandler handler;

    public BackCallbackAdapter(BackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBackInvoked() {
        handler.invoke();
    }
}
