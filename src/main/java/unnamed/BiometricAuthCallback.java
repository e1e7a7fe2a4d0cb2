package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/** The biometric prompt's "PIN" button: falls back to the PIN dialog unless the prompt settled first. */
public final class BiometricAuthCallback implements DialogInterface.OnClickListener {
    private final BiometricPromptCallback prompt;

    public BiometricAuthCallback(PinLockManager manager, Activity activity, Runnable onSuccess,
            Runnable onCancel, LockResultCallback callback, AtomicBoolean settled) {
        prompt = new BiometricPromptCallback(manager, activity, onSuccess, onCancel, callback, settled);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prompt.fallBackToPin();
    }
}
