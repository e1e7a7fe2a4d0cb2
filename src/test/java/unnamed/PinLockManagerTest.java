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
import com.dalbeto.mgt.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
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
    public static class NoExecutorActivity extends Activity {
        public Executor getMainExecutor() { throw new IllegalStateException(); }
    }

    final List<String> log = new ArrayList<>();
    final LockResultCallback cb = new LockResultCallback() {
        public void run() { log.add("forgot"); }
        public void onResult(boolean on) { log.add("on " + on); }
    };
    final Runnable ok = () -> log.add("ok"), cancel = () -> log.add("cancel");
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    PinLockManager lock = newLock();

    PinLockManager newLock() {
        return new PinLockManager(new ReactApplicationContext(activity.getApplicationContext()));
    }

    static AlertDialog dialog() {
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
        lock.showPinSetupDialog(activity, cb);
        enter(BUTTON_POSITIVE, "1234", "1234");
    }

    @Test
    public void setupChecksAndStoresPinThenTurnsLockOn() {
        lock.showPinSetupDialog(activity, cb);
        assertEquals(0xFFD20A2E, dialog().getButton(BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals("PIN 4–8 ຕົວ", enter(BUTTON_POSITIVE, "123", "123"));
        assertEquals("PIN ບໍ່ກົງກັນ", enter(BUTTON_POSITIVE, "1234", "1243"));
        assertTrue(dialog().isShowing() && log.isEmpty() && !lock.hasPin());
        for (View v : views()) if (v instanceof Spinner s) s.setSelection(3);
        assertNull(enter(BUTTON_POSITIVE, "123456", "123456"));
        var state = newLock().state;
        byte[] salt = Base64.decode(state.optString("salt"), Base64.NO_WRAP);
        assertEquals(PinLockManager.hashPin(salt, "123456"), state.optString("hash"));
        assertEquals("false [on true] 16 false 300000 0", dialog().isShowing() + " " + log + " " + salt.length
                + " " + state.opt("biometric") + " " + state.opt("timeoutMs") + " " + state.opt("failures"));
    }

    @Test
    public void turningLockOffForgetsPin() {
        setPin();
        lock.showPinSetupDialog(activity, cb);
        assertEquals("ປ່ຽນການລັອກແອັບ", ((TextView) views().get(2)).getText().toString());
        enter(BUTTON_NEUTRAL);
        assertEquals(List.of("on true", "on false"), log);
        assertFalse(lock.state.has("salt") || lock.state.has("biometric") || newLock().hasPin());
    }

    @Test
    public void fifthWrongPinLocksEntryForThirtySecondsRightPinUnlocks() throws Exception {
        setPin();
        lock.showUnlockDialog(activity, ok, cancel, cb);
        for (int i = 0; i < 4; i++) assertEquals("PIN ບໍ່ຖືກຕ້ອງ", enter(BUTTON_POSITIVE, "9999"));
        assertEquals(0, lock.state.optLong("lockUntil"));
        enter(BUTTON_POSITIVE, "9999");
        lock = newLock();
        lock.promptUnlock(activity, ok, cancel, cb);
        assertTrue(enter(BUTTON_POSITIVE, "1234").matches("ລອງໃໝ່ໃນ (2[6-9]|30) ວິນາທີ"));
        assertTrue(log.size() == 1 && dialog().isShowing());
        lock.state.put("lockUntil", 1); // the 30 s are over
        assertNull(enter(BUTTON_POSITIVE, "1234"));
        assertEquals("false [on true, ok] 0", dialog().isShowing() + " " + log + " " + newLock().state.opt("failures"));
    }

    @Test
    public void unlockButtonsAndBack() {
        lock.showUnlockDialog(activity, ok, cancel, cb);
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        enter(BUTTON_NEUTRAL);
        lock.showUnlockDialog(activity, ok, cancel, null);
        assertEquals(View.GONE, dialog().getButton(BUTTON_NEUTRAL).getVisibility());
        enter(BUTTON_NEGATIVE);
        assertEquals(List.of("forgot", "cancel"), log);
    }

    Object promptWithBiometrics() {
        Shadows.shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        setPin();
        ShadowDialog.reset();
        lock.promptUnlock(activity, ok, cancel, cb);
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
        lock.state.put("failures", 3);
        authenticateCurrentSessionSuccessfully();
        idleMainLooper();
        pinButton(prompt);
        assertEquals("[on true, ok] 0 0", log + " " + shown() + " " + newLock().state.opt("failures"));
    }

    @Test
    public void biometricErrorPinButtonOrFailedStartFallBackToPinOnce() {
        pinButton(promptWithBiometrics());
        authenticateCurrentSessionWithError(5, "canceled");
        idleMainLooper();
        assertEquals(1, shown());
        lock.promptUnlock(activity, ok, cancel, cb);
        authenticateCurrentSessionWithError(7, "lockout");
        idleMainLooper();
        assertEquals(2, shown());
        lock.promptUnlock(Robolectric.buildActivity(NoExecutorActivity.class).setup().get(), ok, cancel, cb);
        assertEquals("[on true] 3", log + " " + shown());
    }
}
