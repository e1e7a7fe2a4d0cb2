/*
 * Writes one fixed error line to the Android log under the SavedStateHolder tag.
 */
package unnamed;

import android.util.Log;

public final class MessageLog {
    public static void report() {
        Log.e("SavedStateHolder", "Saving registered state entries is not supported");
    }
}
