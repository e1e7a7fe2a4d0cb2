package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleWrapper {
    /** The context in the language saved under "lang" in the "ui" preferences; unchanged without one. */
    public static Context wrap(Context context) {
        String lang = context.getSharedPreferences("ui", Context.MODE_PRIVATE).getString("lang", null);
        if (lang == null) return context;
        // Only the locale is overridden, so later system changes (night mode, font scale) still
        // reach this context's resources.
        Configuration config = new Configuration();
        config.setLocale(Locale.forLanguageTag(lang));
        return context.createConfigurationContext(config);
    }
}
