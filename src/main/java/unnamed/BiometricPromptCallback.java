/*
 * Handles the biometric prompt's outcome, sharing one AtomicBoolean with the negative-button
 * handler so that at most one of success or PIN fallback takes effect. Success resets the PIN
 * failures and runs the unlock action. An error opens the PIN dialog with the same success, cancel
 * and result callbacks.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.atomic.AtomicBoolean;

/** The biometric prompt's outcome, settled once: success unlocks, an error falls back to the PIN dialog. */
public final class BiometricPromptCallback extends BiometricPrompt.AuthenticationCallback {
    public final PinLockManager manager;
    public final Activity activity;
    public final Runnable onSuccess;
    public final Runnable onCancel;
    public final LockResultCallback callback;
    public final AtomicBoolean settled;

    public BiometricPromptCallback(PinLockManager manager, Activity activity, Runnable onSuccess,
            Runnable onCancel, LockResultCallback callback, AtomicBoolean settled) {
        this.manager = manager;
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
        this.callback = callback;
        this.settled = settled;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // compareAndSet flips the shared flag once. A success arriving after a fallback, or a
        // repeated success, is ignored.
        if (!settled.compareAndSet(false, true)) return;
        // Failures are reset before the unlock action runs.
        manager.resetFailures();
        onSuccess.run();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Every error, including the user cancelling the prompt, leads to the PIN dialog rather
        // than to onCancel.
        fallBackToPin();
    }

    /** Opens the PIN dialog unless the prompt already settled. */
    public void fallBackToPin() {
        if (settled.compareAndSet(false, true)) manager.showUnlockDialog(activity, onSuccess, onCancel, callback);
    }
}
