/*
 * When its dialog button is clicked, turns the PIN lock off. It deletes the hash, salt and
 * biometric entries from the manager's state, saves that state and reports false to the callback.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** The setup dialog's "turn lock off" button: forgets the PIN and biometric choice. */
public final class ResetPinListener implements DialogInterface.OnClickListener {
    public final PinLockManager manager;
    public final LockResultCallback callback;

    public ResetPinListener(PinLockManager manager, LockResultCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.state.remove("hash");
        manager.state.remove("salt");
        manager.state.remove("biometric");
        // The whole remaining state is saved, so other entries such as timeoutMs keep their
        // values.
        manager.store.save(manager.state);
        callback.onResult(false);
    }
}
