/*
 * Handles the unlock dialog's button. While lockUntil lies in the future, it only reports the
 * seconds left. Otherwise the entered PIN is hashed with the stored salt and compared with the
 * stored hash. A match resets the failure counters, closes the dialog and runs onSuccess. A miss
 * raises the failure count, sets a 30-second lockout from the fifth miss on, and saves the state.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/** Styles the shown unlock dialog and makes its unlock button check the PIN. */
public final class UnlockDialogShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final PinLockManager manager;
    public final Activity activity;
    public final AlertDialog dialog;
    public final EditText pinInput;
    public final TextView error;
    public final Runnable onSuccess;

    public UnlockDialogShowListener(PinLockManager manager, Activity activity, AlertDialog dialog,
            EditText pinInput, TextView error, Runnable onSuccess) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
        this.pinInput = pinInput;
        this.error = error;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onShow(DialogInterface shown) {
        PinLockManager.styleDialog(activity, dialog);
        // The handler is replaced after show so that a wrong PIN keeps the dialog open instead of
        // the default dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        JSONObject state = manager.state;
        long now = System.currentTimeMillis();
        // A missing lockUntil reads as 0, so wait is negative and entry is allowed.
        long wait = state.optLong("lockUntil") - now;
        if (wait > 0) {
            // Rounds up to whole seconds: 1 ms left shows 1, and 30000 ms shows 30.
            showError("ລອງໃໝ່ໃນ " + (wait + 999) / 1000 + " ວິນາທີ");
            return;
        }
        String pin = pinInput.getText().toString();
        // Without a stored PIN, every entry counts as a failure.
        if (manager.hasPin() && PinLockManager.hashPin(
                Base64.decode(state.optString("salt"), Base64.NO_WRAP), pin).equals(state.optString("hash"))) {
            manager.resetFailures();
            dialog.dismiss();
            onSuccess.run();
            return;
        }
        try {
            // Failures keep counting past 5, so each further miss restarts the 30-second lockout.
            int failures = state.optInt("failures") + 1;
            state.put("failures", failures);
            // From the 5th failure in a row, entry is refused for 30 s.
            if (failures >= 5) state.put("lockUntil", now + 30 * 1000L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        manager.store.save(state);
        showError("PIN ບໍ່ຖືກຕ້ອງ");
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
