/*
 * Keeps an app-lock record in a JSON object that is loaded from and saved through SessionStore,
 * and builds the Android dialogs that set up or check the PIN. The record holds the PIN hash, the
 * biometric flag, the timeout, and the failures and lockUntil values. promptUnlock tries the
 * platform biometric prompt first. It drops to showUnlockDialog when the flag is off, the device
 * lacks support, or building the prompt throws. Both dialogs are assembled in code from the static
 * view helpers, and their button handling is passed to listener objects that receive this manager
 * and the views they need. hashPin turns a salt and PIN into the stored PBKDF2 string.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;

public final class PinLockManager {
    /**
     * Name handed to SessionStore for every load and save of the lock record.
     */
    private static final String PREFS_NAME = "app_lock_v1";

    /**
     * Timeout choices in milliseconds: 0, 30 000, 60 000 and 300 000. They are index-aligned with
     * timeoutLabels, because the setup spinner shows the labels while the stored value is matched
     * against this array, so both arrays must keep the same length and order.
     */
    public static final long[] lockTimeouts = {0, 30 * 1000L, 60 * 1000L, 5 * 60 * 1000L};
    public static final String[] timeoutLabels = {"ທັນທີ", "30 ວິນາທີ", "1 ນາທີ", "5 ນາທີ"};

    public final SessionStore store;
    /**
     * Whole lock record; the keys read in this class are hash, biometric and timeoutMs, and
     * resetFailures writes failures and lockUntil. The constructor never leaves it null.
     */
    public JSONObject state;

    public PinLockManager(ReactApplicationContext reactContext) {
        store = new SessionStore(reactContext, PREFS_NAME, false);
        JSONObject loaded = store.load();
        // A null load (nothing stored yet) becomes an empty object, so every optX read below falls
        // back to its default.
        state = loaded == null ? new JSONObject() : loaded;
    }

    /**
     * optString yields an empty string for a missing key, so this is true only once a non-empty
     * hash has been stored.
     */
    public final boolean hasPin() {
        return !state.optString("hash").isEmpty();
    }

    /**
     * Inserts a blank view 1 px wide and dp tall as a vertical gap in a vertical LinearLayout;
     * e.g. 14 dp at density 2.0 gives 28 px.
     */
    public static void addSpacer(Activity activity, LinearLayout layout, int dp) {
        View spacer = new View(activity);
        layout.addView(spacer, new LinearLayout.LayoutParams(1, dpToPx(activity, dp)));
    }

    /**
     * Biometrics count as available only on API 28+ with a secure lock screen. API 29+ asks
     * BiometricManager, while API 28 requires fingerprint hardware plus at least one enrolled
     * fingerprint. Any RuntimeException from these system services, a SecurityException included,
     * yields false instead of propagating.
     */
    public static boolean isBiometricAvailable(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        try {
            KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguard == null || !keyguard.isKeyguardSecure()) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BiometricManager biometricManager = (BiometricManager) activity.getSystemService(Context.BIOMETRIC_SERVICE);
                return biometricManager != null && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            }
            FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager != null
                    && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    // PBKDF2 hash of the PIN, Base64 encoded without line breaks.
    public static String hashPin(byte[] salt, String pin) {
        try {
            // 120 000 iterations with a 256-bit key give 32 bytes, which NO_WRAP encodes as one
            // 44-character string. The same salt and PIN always give the same string, so a stored
            // hash can be checked by rehashing and comparing. The pin must not be null.
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 120000, 256)).getEncoded(), Base64.NO_WRAP);
        } catch (Exception exception) {
            // Checked provider exceptions are rethrown unchecked, so callers need no throws clause
            // but can still fail at runtime.
            throw new IllegalStateException(exception);
        }
    }

    // Falls back to the PIN dialog when the biometric prompt is off or unavailable.
    public final void promptUnlock(
            Activity activity,
            Runnable onSuccess,
            Runnable onCancel,
            LockResultCallback callback
    ) {
        // Evaluated left to right, so the SDK check keeps getMainExecutor, added in API 28, from
        // ever being reached on older devices.
        if (!state.optBoolean("biometric")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || !isBiometricAvailable(activity)) {
            // callback is passed in the dialog's onForgotPin slot, so it becomes the action of the
            // neutral button.
            showUnlockDialog(activity, onSuccess, onCancel, callback);
            return;
        }

        try {
            CancellationSignal cancellationSignal = new CancellationSignal();
            Executor executor = activity.getMainExecutor();
            // One settled flag is shared by both callback objects built below, together with the
            // same success, cancel and result targets.
            AtomicBoolean settled = new AtomicBoolean(false);
            BiometricHelper.prepare();
            // The prompt is built through chained BiometricHelper calls and started on the
            // activity's main executor. Both the negative-button callback and the authentication
            // callback receive this manager.
            BiometricHelper.withNegativeButton(
                    BiometricHelper.withSubtitle(BiometricHelper.withTitle(BiometricHelper.newBuilder(activity))),
                    executor,
                    new BiometricAuthCallback(this, activity, onSuccess, onCancel, callback, settled)
            ).build().authenticate(cancellationSignal, executor, new BiometricPromptCallback(this, activity, onSuccess, onCancel, callback, settled));
        } catch (RuntimeException unavailable) {
            // A RuntimeException while building or starting the prompt falls back to the PIN
            // dialog with the same arguments.
            showUnlockDialog(activity, onSuccess, onCancel, callback);
        }
    }

    public final void resetFailures() {
        try {
            // put returns the same JSONObject, so both keys are zeroed before a single save.
            state.put("failures", 0).put("lockUntil", 0);
            // Any exception from put or save is swallowed, so the caller gets no signal whether
            // the reset reached storage.
            store.save(state);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the unlock dialog from a lock icon, a title, a prompt, the PIN field and an error
     * line. The dialog cannot be dismissed by back press or an outside touch. No PIN check is
     * attached to the positive button here. That work goes to UnlockDialogShowListener, which gets
     * the dialog, the PIN field, the error view and onSuccess.
     */
    public final void showUnlockDialog(
            Activity activity,
            Runnable onSuccess,
            Runnable onCancel,
            Runnable onForgotPin
    ) {
        EditText pinInput = createPinInput(activity, "PIN 4–8 ຕົວ");

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(dpToPx(activity, 24), dpToPx(activity, 26), dpToPx(activity, 24), dpToPx(activity, 8));

        View icon = new LockIconView(activity);
        // A 36 dp corner radius on a 70 dp square is more than half the side, so the red
        // background is drawn as a circle.
        icon.setBackground(createRoundedBackground(0xFFD20A2E, 36, 0, activity));
        content.addView(icon, new LinearLayout.LayoutParams(dpToPx(activity, 70), dpToPx(activity, 70)));

        addSpacer(activity, content, 14);
        TextView title = createTextView(activity, "DEMOAPP ຖືກລັອກ", 21, 0xFF151A24, true);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        TextView body = createTextView(activity, "ໃສ່ PIN ເພື່ອກັບເຂົ້າໃຊ້ແອັບ", 13, 0xFF6F7888, false);
        body.setGravity(Gravity.CENTER);
        body.setPadding(0, dpToPx(activity, 5), 0, dpToPx(activity, 18));
        content.addView(body);
        content.addView(pinInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 58)));

        // Starts GONE, so it takes no space until a listener fills in text and shows it.
        TextView error = createTextView(activity, "", 11.5f, 0xFFD20A2E, true);
        error.setGravity(Gravity.CENTER);
        error.setVisibility(View.GONE);
        error.setPadding(0, dpToPx(activity, 8), 0, 0);
        content.addView(error);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("ປົດລັອກ", null)
                .setNeutralButton(onForgotPin != null ? "\u0ea5\u0eb7\u0ea1 PIN" : null, new DialogButtonListener(onForgotPin))
                .setNegativeButton("ອອກ", new DialogButtonListener(onCancel))
                .create();
        // Attached before show() so it fires once the dialog's views and buttons have been
        // created.
        dialog.setOnShowListener(new UnlockDialogShowListener(this, activity, dialog, pinInput, error, onSuccess));
        dialog.show();
    }

    /**
     * Builds the create-or-change PIN dialog. Titles, hints, button labels, the neutral button and
     * the biometric default all depend on hasPin() when the dialog is built. It has two PIN
     * fields, a biometric checkbox and a timeout spinner. Validation and saving go to
     * SetupDialogShowListener, which receives every input view plus biometricAvailable.
     */
    public final void showPinSetupDialog(Activity activity, LockResultCallback callback) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(dpToPx(activity, 22), dpToPx(activity, 24), dpToPx(activity, 22), dpToPx(activity, 8));

        View icon = new LockIconView(activity);
        icon.setBackground(createRoundedBackground(0xFFD20A2E, 36, 0, activity));
        content.addView(icon, new LinearLayout.LayoutParams(dpToPx(activity, 64), dpToPx(activity, 64)));

        addSpacer(activity, content, 13);
        TextView title = createTextView(
                activity,
                hasPin() ? "ປ່ຽນການລັອກແອັບ" : "ຕັ້ງການລັອກແອັບ",
                20,
                0xFF151A24,
                true
        );
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        TextView body = createTextView(activity,
                "\u0e9b\u0ebb\u0e81\u0e9b\u0ec9\u0ead\u0e87\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99 DEMOAPP \u0e94\u0ec9\u0ea7\u0e8d PIN \u0ec1\u0ea5\u0eb0\u0ea5\u0eb2\u0e8d\u0e99\u0eb4\u0ec9\u0ea7\u0ea1\u0eb7",
                12.5f, 0xFF6F7888, false);
        body.setGravity(Gravity.CENTER);
        body.setPadding(0, dpToPx(activity, 4), 0, dpToPx(activity, 18));
        content.addView(body);

        content.addView(createCaption(activity, hasPin() ? "PIN ໃໝ່" : "ສ້າງ PIN"));
        EditText firstPinInput = createPinInput(activity, hasPin() ? "PIN ໃໝ່ 4–8 ຕົວ" : "PIN 4–8 ຕົວ");
        EditText confirmPinInput = createPinInput(activity, "ຢືນຢັນ PIN");
        content.addView(firstPinInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 56)));

        addSpacer(activity, content, 10);
        content.addView(createCaption(activity, "ຢືນຢັນ PIN"));
        content.addView(confirmPinInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 56)));

        TextView error = createTextView(activity, "", 11.5f, 0xFFD20A2E, true);
        error.setVisibility(View.GONE);
        error.setPadding(dpToPx(activity, 4), dpToPx(activity, 7), dpToPx(activity, 4), 0);
        content.addView(error);

        // Computed once, so the checkbox's text, colour, enabled state, default and the show
        // listener all see the same answer.
        boolean biometricAvailable = isBiometricAvailable(activity);
        CheckBox biometricToggle = new CheckBox(activity);
        biometricToggle.setText(biometricAvailable
                ? "\u0ec3\u0e8a\u0ec9\u0ea5\u0eb2\u0e8d\u0e99\u0eb4\u0ec9\u0ea7\u0ea1\u0eb7\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e9b\u0ebb\u0e94\u0ea5\u0eb1\u0ead\u0e81"
                : "\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99\u0e99\u0eb5\u0ec9\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0e9e\u0ec9\u0ead\u0ea1\u0ec3\u0e8a\u0ec9\u0ea5\u0eb2\u0e8d\u0e99\u0eb4\u0ec9\u0ea7\u0ea1\u0eb7");
        biometricToggle.setTextColor(biometricAvailable ? 0xFF151A24 : 0xFF6F7888);
        biometricToggle.setTextSize(13);
        // A disabled checkbox cannot be toggled, so an unavailable device cannot opt in here.
        biometricToggle.setEnabled(biometricAvailable);
        biometricToggle.setButtonTintList(ColorStateList.valueOf(0xFFD20A2E));
        biometricToggle.setPadding(dpToPx(activity, 8), dpToPx(activity, 7), dpToPx(activity, 8), dpToPx(activity, 7));
        biometricToggle.setBackground(createRoundedBackground(0xFFF5F7FA, 14, 0xFFDCE2EC, activity));
        // Checked by default only when biometrics are available and either no PIN exists yet, or
        // the saved biometric flag is on and the device runs API 28+.
        biometricToggle.setChecked(biometricAvailable && (!hasPin() || state.optBoolean("biometric") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P));
        LinearLayout.LayoutParams toggleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleLayout.topMargin = dpToPx(activity, 14);
        content.addView(biometricToggle, toggleLayout);

        TextView timeoutLabel = createCaption(activity, "ລັອກຫຼັງຈາກອອກຈາກແອັບ");
        timeoutLabel.setPadding(0, dpToPx(activity, 15), 0, dpToPx(activity, 6));
        content.addView(timeoutLabel);

        Spinner timeoutSpinner = new Spinner(activity);
        timeoutSpinner.setAdapter(new ArrayAdapter<String>(
                activity,
                android.R.layout.simple_spinner_dropdown_item,
                timeoutLabels
        ));
        timeoutSpinner.setPadding(dpToPx(activity, 14), 0, dpToPx(activity, 12), 0);
        timeoutSpinner.setBackground(createRoundedBackground(0xFFF5F7FA, 14, 0xFFDCE2EC, activity));
        // Starts at index 1 (30 s), the same default used when timeoutMs is absent; a stored value
        // that matches no entry also stays at index 1. For example, timeoutMs 300000 matches index
        // 3.
        int selectedTimeout = 1;
        for (int index = 0; index < lockTimeouts.length; index++) {
            if (lockTimeouts[index] == state.optLong("timeoutMs", 30 * 1000L)) selectedTimeout = index;
        }
        timeoutSpinner.setSelection(selectedTimeout);
        content.addView(timeoutSpinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 52)));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(hasPin() ? "ບັນທຶກ" : "ເປີດໃຊ້ App Lock", null)
                .setNeutralButton(hasPin() ? "ປິດລັອກ" : null, new ResetPinListener(this, callback, activity))
                .setNegativeButton("ຍົກເລີກ", null)
                .create();
        dialog.setOnShowListener(new SetupDialogShowListener(
                this,
                callback,
                activity,
                dialog,
                biometricToggle,
                firstPinInput,
                confirmPinInput,
                timeoutSpinner,
                error,
                biometricAvailable
        ));
        dialog.show();
    }

    /**
     * Text size is in sp, the unit setTextSize(float) uses; without bold the view keeps its own
     * typeface.
     */
    public static TextView createTextView(Context context, String text, float textSize, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return view;
    }

    public static TextView createCaption(Activity activity, String text) {
        TextView caption = createTextView(activity, text, 11.5f, 0xFF151A24, true);
        caption.setPadding(dpToPx(activity, 3), 0, 0, dpToPx(activity, 6));
        return caption;
    }

    /**
     * Numeric password field capped at 8 characters by the LengthFilter; the lower bound of 4
     * named in the hints is not enforced here.
     */
    public static EditText createPinInput(Activity activity, String hint) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setSingleLine(true);
        input.setTextSize(18);
        input.setTextColor(0xFF151A24);
        input.setHintTextColor(0xFF9BA3B1);
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.18f);
        input.setSelectAllOnFocus(false);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        input.setPadding(dpToPx(activity, 16), dpToPx(activity, 10), dpToPx(activity, 16), dpToPx(activity, 10));
        input.setBackground(createRoundedBackground(0xFFF5F7FA, 14, 0xFFDCE2EC, activity));
        return input;
    }

    /**
     * Corner radius and the 1 dp stroke width go through dpToPx. A strokeColor of 0 means no
     * border, so fully transparent black cannot be used as a stroke.
     */
    public static GradientDrawable createRoundedBackground(int color, float radiusDp, int strokeColor, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dpToPx(context, radiusDp));
        if (strokeColor != 0) background.setStroke(dpToPx(context, 1), strokeColor);
        return background;
    }

    /**
     * Call only after the dialog is shown, since getButton returns null before then. The positive
     * button is used without a null check, so the dialog must have one, while missing negative or
     * neutral buttons are skipped.
     */
    public static void styleDialog(Activity activity, AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(createRoundedBackground(0xFFFFFFFF, 24, 0, activity));
            // Screen width minus 32 dp, capped at 440 dp; e.g. 1080 px at density 2.75 gives
            // min(1080 − 88, 1210) = 992 px.
            int desiredWidth = Math.min(
                    activity.getResources().getDisplayMetrics().widthPixels - dpToPx(activity, 32),
                    dpToPx(activity, 440)
            );
            window.setLayout(desiredWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(0.52f);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so PIN fields and buttons
            // stay reachable.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(0xFFD20A2E);
        positive.setTextSize(13);
        positive.setAllCaps(false);
        TextView negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setTextColor(0xFF6F7888);
            negative.setTextSize(13);
            negative.setAllCaps(false);
        }
        TextView neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutral != null) {
            neutral.setTextColor(0xFFD20A2E);
            neutral.setTextSize(13);
            neutral.setAllCaps(false);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; e.g. 24 dp at density 2.75
     * gives 66.0 + 0.5, which truncates to 66.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
