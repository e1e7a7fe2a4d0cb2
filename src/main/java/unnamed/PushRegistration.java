package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** Push-token teardown at logout. */
public final class PushRegistration {
    /** Removes the kept push token from the server; nothing when none is kept. */
    public static void unregister(Context ctx, String sessionToken) throws Exception {
        String token = ctx.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", null);
        if (token == null) return;
        new ApiClient(sessionToken).request("POST", "/api/mobile/push/unregister", new JSONObject().put("token", token));
    }
}
