/*
 * Sets up the PIN setup dialog once it is shown and handles its save button. The PIN must be 4 to
 * 8 digits and match the confirmation; otherwise an error appears and the dialog stays open. A
 * valid PIN is hashed with a fresh random salt and stored in the manager's state together with the
 * biometric choice and the chosen timeout. resetFailures then saves the state, the dialog closes
 * and the callback hears true.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.security.SecureRandom;

import org.json.JSONException;

/** Styles the shown setup dialog and makes its save button check and store the new PIN. */
public final class SetupDialogShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final PinLockManager manager;
    public final LockResultCallback callback;
    public final Activity activity;
    public final AlertDialog dialog;
    public final CheckBox biometricToggle;
    public final EditText firstPinInput;
    public final EditText confirmPinInput;
    public final Spinner timeoutSpinner;
    public final TextView error;
    public final boolean biometricAvailable;

    public SetupDialogShowListener(PinLockManager manager, LockResultCallback callback, Activity activity,
            AlertDialog dialog, CheckBox biometricToggle, EditText firstPinInput, EditText confirmPinInput,
            Spinner timeoutSpinner, TextView error, boolean biometricAvailable) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.dialog = dialog;
        this.biometricToggle = biometricToggle;
        this.firstPinInput = firstPinInput;
        this.confirmPinInput = confirmPinInput;
        this.timeoutSpinner = timeoutSpinner;
        this.error = error;
        this.biometricAvailable = biometricAvailable;
    }

    @Override
    public void onShow(DialogInterface shown) {
        PinLockManager.styleDialog(activity, dialog);
        // AlertDialog dismisses itself on a positive click, so its handler is replaced to keep the
        // dialog open on bad input. The button exists only once the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        String pin = firstPinInput.getText().toString();
        // The first failing check sets the message. "12a4" fails the digit rule before any
        // comparison, and "1234" against "1235" fails the match.
        String message = !pin.matches("\\d{4,8}") ? "PIN 4–8 ຕົວ"
                : !pin.equals(confirmPinInput.getText().toString()) ? "PIN ບໍ່ກົງກັນ" : null;
        if (message != null) {
            error.setText(message);
            error.setVisibility(View.VISIBLE);
            return;
        }
        // Each save draws 16 new random bytes, so the same PIN stored twice gives different
        // hashes.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // The salt is kept as Base64 without line breaks, the form the unlock dialog decodes.
            // biometric is true only when biometrics are available and the box is checked.
            // timeoutMs takes the lockTimeouts entry at the spinner's position, so the spinner
            // items must follow that array's order.
            manager.state.put("hash", PinLockManager.hashPin(salt, pin))
                    .put("salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                    .put("biometric", biometricAvailable && biometricToggle.isChecked())
                    .put("timeoutMs", PinLockManager.lockTimeouts[timeoutSpinner.getSelectedItemPosition()]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Saves the whole state with the counters cleared.
        manager.resetFailures();
        dialog.dismiss();
        callback.onResult(true);
    }
}
