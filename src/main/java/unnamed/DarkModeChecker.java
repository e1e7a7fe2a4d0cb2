/*
 * Reports dark mode from the night bits of the resource configuration; an undefined night mode
 * counts as light.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class DarkModeChecker {
    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
