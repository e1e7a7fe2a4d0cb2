package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** One JSON object kept as text in a SharedPreferences file. */
public final class SessionStore {
    private static final String KEY = "json";

    public final SharedPreferences prefs;
    public final boolean sync;

    public SessionStore(Context context) {
        this(context, "session", true);
    }

    public SessionStore(Context context, String name, boolean sync) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.sync = sync;
    }

    public String read() {
        return prefs.getString(KEY, null);
    }

    /** The saved object, or null when nothing is saved or the text does not parse. */
    public JSONObject load() {
        String text = read();
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void save(JSONObject value) {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY, value.toString());
        if (sync) editor.commit();
        else editor.apply();
    }
}
