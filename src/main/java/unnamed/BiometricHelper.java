/*
 * Static steps for building the platform BiometricPrompt used by the app lock. They are applied in
 * turn to one builder: create it for an activity, then set the title, the subtitle and the
 * negative button. The caller supplies the executor and listener for that button.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

/** Builds the app lock's biometric prompt (API 28+). */
public final class BiometricHelper {
    // The setup dialog's biometric toggle text.
    private static final String SUBTITLE =
            "\u0ec3\u0e8a\u0ec9\u0ea5\u0eb2\u0e8d\u0e99\u0eb4\u0ec9\u0ea7\u0ea1\u0eb7\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e9b\u0ebb\u0e94\u0ea5\u0eb1\u0ead\u0e81";

    // The platform prompt needs nothing set up first.
    public static void prepare() {
    }

    /**
     * Each step returns the builder it was given so the calls chain, and build() is left to the
     * caller.
     */
    public static BiometricPrompt.Builder newBuilder(Activity activity) {
        return new BiometricPrompt.Builder(activity);
    }

    public static BiometricPrompt.Builder withTitle(BiometricPrompt.Builder builder) {
        return builder.setTitle("DEMOAPP");
    }

    public static BiometricPrompt.Builder withSubtitle(BiometricPrompt.Builder builder) {
        return builder.setSubtitle(SUBTITLE);
    }

    public static BiometricPrompt.Builder withNegativeButton(
            BiometricPrompt.Builder builder, Executor executor, DialogInterface.OnClickListener listener) {
        // The platform prompt refuses to build without a negative button unless device credentials
        // are allowed.
        return builder.setNegativeButton("PIN", executor, listener);
    }
}
