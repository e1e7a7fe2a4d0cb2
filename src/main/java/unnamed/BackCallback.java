package unnamed;

import android.app.Activity;

/** A back callback: hands the press to the target activity's onBackPressed while disabled itself. */
public final class BackCallback {
    private final Activity target;
    private boolean enabled = true;
    BaseActivity.BackDispatcher dispatcher;

    public BackCallback(Activity target) {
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
        target.onBackPressed();
        setEnabled(true);
    }
}
