package unnamed;

import android.window.OnBackInvokedCallback;

/** A system back callback that runs its handler (mode 0). */
public final class BackCallbackAdapter implements OnBackInvokedCallback {
    private final BackHandler handler;

    public BackCallbackAdapter(int mode, BackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBackInvoked() {
        handler.invoke();
    }
}
