/*
 * Robolectric tests that drive the app's PIN lock as JavaScript would, through the launched app's
 * MgtModule, and press its dialog buttons through the shadow dialogs. Outcomes are read from the
 * "MgtLock" events recorded on the React context and from the state a freshly built PinLockManager
 * loads from storage. Biometric cases make the keyguard secure and biometrics available, then
 * finish the current BiometricPrompt through ShadowBiometricPrompt.
 */
package unnamed;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowBiometricPrompt.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;
import android.view.*;
import android.widget.*;
import com.dalbeto.mgt.*;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.ReactHostImpl;
import java.util.*;
import java.util.concurrent.Executor;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PinLockManagerTest {
    /**
     * Its getMainExecutor throws, giving the last test its failed-start case for the biometric
     * prompt.
     */
    public static class NoExecutorActivity extends Activity {
        public Executor getMainExecutor() { throw new IllegalStateException(); }
    }

    // The app as launched; JS calls the lock through its module, which is the lock's callback.
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactHostImpl host = ((MainApplication) activity.getApplication()).getReactHost();
    /**
     * The host sets reactInstance only when a surface starts, so this lookup depends on
     * MainActivity's setup having started one.
     */
    MgtModule module = (MgtModule) host.reactInstance.getNativeModule("MgtModule");

    PinLockManager newLock() {
        return new PinLockManager(new ReactApplicationContext(activity.getApplicationContext()));
    }

    // The "MgtLock" results JS got.
    List<Object> log() {
        List<Object> out = new ArrayList<>();
        // The JS-module proxy records emit("MgtLock", x) as {"emit", "MgtLock", x}, so index 2
        // holds the result and shorter records are skipped.
        for (Object[] call : host.getCurrentReactContext().calls) if (call.length > 2 && "MgtLock".equals(call[1])) out.add(call[2]);
        return out;
    }

    // Saves one state value, as an earlier run of the lock would have.
    void saved(String key, long value) throws Exception {
        PinLockManager lock = newLock();
        lock.store.save(lock.state.put(key, value));
    }

    static AlertDialog dialog() {
        // Idling first runs anything posted to the main looper, so a dialog shown that way is the
        // one returned.
        idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    static List<View> views() {
        ViewGroup content = (ViewGroup) Shadows.shadowOf(dialog()).getView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) out.add(content.getChildAt(i));
        return out;
    }

    // Fills the latest dialog's PIN fields, presses a button, gives the error line shown.
    static String enter(int button, String... pins) {
        List<View> views = views();
        int n = 0;
        for (View v : views) if (v instanceof EditText e && n < pins.length) e.setText(pins[n++]);
        dialog().getButton(button).performClick();
        idleMainLooper();
        for (View v : views)
            if (v.isShown() && v instanceof TextView t && t.getCurrentTextColor() == 0xFFD20A2E) return t.getText().toString();
        return null;
    }

    void setPin() {
        module.showPinSetupDialog();
        enter(BUTTON_POSITIVE, "1234", "1234");
    }

    @Test
    public void setupChecksAndStoresPinThenTurnsLockOn() {
        module.showPinSetupDialog();
        assertEquals(0xFFD20A2E, dialog().getButton(BUTTON_POSITIVE).getCurrentTextColor());
        // A two-digit PIN fails the length rule and a differing confirmation is refused, with the
        // dialog left open and nothing emitted.
        assertEquals("PIN 4–8 ຕົວ", enter(BUTTON_POSITIVE, "97", "97"));
        assertEquals("PIN ບໍ່ກົງກັນ", enter(BUTTON_POSITIVE, "1234", "1243"));
        assertTrue(dialog().isShowing() && log().isEmpty() && !module.hasPin());
        for (View v : views()) if (v instanceof Spinner s) s.setSelection(3);
        assertNull(enter(BUTTON_POSITIVE, "123456", "123456"));
        var state = newLock().state;
        byte[] salt = Base64.decode(state.optString("salt"), Base64.NO_WRAP);
        // The stored hash must match hashPin over the Base64-decoded stored salt and the PIN.
        assertEquals(PinLockManager.hashPin(salt, "123456"), state.optString("hash"));
        // Closed dialog, one "on" event, a 16-byte salt, biometrics off, a 5-minute timeout and
        // zero failures.
        assertEquals("false [on] 16 false 300000 0 true", dialog().isShowing() + " " + log() + " " + salt.length
                + " " + state.opt("biometric") + " " + state.opt("timeoutMs") + " " + state.opt("failures") + " " + module.hasPin());
    }

    @Test
    public void turningLockOffForgetsPin() {
        setPin();
        module.showPinSetupDialog();
        assertEquals("ປ່ຽນການລັອກແອັບ", ((TextView) views().get(2)).getText().toString());
        // With a PIN set, the neutral button turns the lock off, emitting "off" and clearing salt
        // and biometric from storage.
        enter(BUTTON_NEUTRAL);
        assertEquals(List.of("on", "off"), log());
        var state = newLock().state;
        assertFalse(state.has("salt") || state.has("biometric") || module.hasPin());
    }

    @Test
    public void fifthWrongPinLocksEntryForThirtySecondsRightPinUnlocks() throws Exception {
        setPin();
        module.promptUnlock();
        for (int i = 0; i < 4; i++) assertEquals("PIN ບໍ່ຖືກຕ້ອງ", enter(BUTTON_POSITIVE, "9999"));
        assertEquals(0, newLock().state.optLong("lockUntil"));
        enter(BUTTON_POSITIVE, "9999");
        module.promptUnlock();
        // Even the right PIN is refused during the lockout; the pattern allows 26 to 30 seconds to
        // absorb the time the test takes.
        assertTrue(enter(BUTTON_POSITIVE, "1234").matches("ລອງໃໝ່ໃນ (2[6-9]|30) ວິນາທີ"));
        assertTrue(log().size() == 1 && dialog().isShowing());
        enter(BUTTON_NEGATIVE);
        // A lockUntil of 1 lies long in the past, so the next prompt is no longer locked out.
        saved("lockUntil", 1); // the 30 s are over
        module.promptUnlock();
        assertNull(enter(BUTTON_POSITIVE, "1234"));
        assertEquals("false [on, cancel, unlocked] 0", dialog().isShowing() + " " + log() + " " + newLock().state.opt("failures"));
    }

    @Test
    public void unlockButtonsAndBack() {
        module.promptUnlock();
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        enter(BUTTON_NEUTRAL);
        // Built with null arguments, the dialog hides its neutral button, and pressing its
        // negative button emits nothing, as the log holds only "forgot".
        newLock().showUnlockDialog(activity, null, null, null);
        assertEquals(View.GONE, dialog().getButton(BUTTON_NEUTRAL).getVisibility());
        enter(BUTTON_NEGATIVE);
        assertEquals(List.of("forgot"), log());
    }

    Object promptWithBiometrics() throws Exception {
        Shadows.shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        setPin();
        saved("failures", 3);
        ShadowDialog.reset();
        module.promptUnlock();
        return getCurrentPrompt();
    }

    // Presses the prompt's "PIN" button, as the prompt would.
    static void pinButton(Object prompt) {
        Object button = ReflectionHelpers.getField(prompt, "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(button, "listener")).onClick(null, 0);
        idleMainLooper();
    }

    @Test
    public void biometricSuccessUnlocksOnce() throws Exception {
        Object prompt = promptWithBiometrics();
        authenticateCurrentSessionSuccessfully();
        idleMainLooper();
        // Pressing PIN after a success adds no dialog and no event, so a prompt's outcome is acted
        // on once.
        pinButton(prompt);
        // Success emits "unlocked" and resets the saved 3 failures to 0.
        assertEquals("[on, unlocked] 0 0", log() + " " + shown() + " " + newLock().state.opt("failures"));
    }

    @Test
    public void biometricErrorPinButtonOrFailedStartFallBackToPinOnce() throws Exception {
        pinButton(promptWithBiometrics());
        // Error 5 is BiometricPrompt's canceled code; arriving after the PIN button, it opens no
        // second PIN dialog.
        authenticateCurrentSessionWithError(5, "canceled");
        idleMainLooper();
        assertEquals(1, shown());
        module.promptUnlock();
        authenticateCurrentSessionWithError(7, "lockout");
        idleMainLooper();
        assertEquals(2, shown());
        // A prompt that cannot start with this activity brings a third dialog, and no unlock is
        // ever emitted.
        newLock().promptUnlock(Robolectric.buildActivity(NoExecutorActivity.class).setup().get(), null, null, module);
        assertEquals("[on] 3", log() + " " + shown());
    }
}
