package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/** The biometric prompt's "PIN" button: falls back to the PIN dialog unless the prompt settled first. */
public final class BiometricAuthCallback implements DialogInterface.OnClickListener {
    public final PinLockManager manager;
    public final Activity activity;
    public final Runnable onSuccess;
    public final Runnable onCancel;
    public final LockResultCallback callback;
    public final AtomicBoolean settled;

    public BiometricAuthCallback(PinLockManager manager, Activity activity, Runnable onSuccess,
            Runnable onCancel, LockResultCallback callback, AtomicBoolean settled) {
        this.manager = manager;
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
        this.callback = callback;
        this.settled = settled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (settled.compareAndSet(false, true)) manager.showUnlockDialog(activity, onSuccess, onCancel, callback);
    }
}
