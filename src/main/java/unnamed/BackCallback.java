package unnamed;

import android.app.Activity;

/** A back callback; mode 1 hands the press to the target activity's onBackPressed while disabled itself. */
public final class BackCallback {
    private final Object target;
    private boolean enabled = true;
    BaseActivity.BackDispatcher dispatcher;

    public BackCallback(int mode, Object target) {
        this.target = target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (dispatcher != null) dispatcher.update();
    }

    public void handleOnBackPressed() {
        setEnabled(false);
        ((Activity) target).onBackPressed();
        setEnabled(true);
    }
}
