/*
 * Keeps an ongoing low-importance notification that lists live SSH sessions. refresh loads the
 * saved session, asks the server for its live list, and either shows one line per session or calls
 * stop when none remain. The shown text is also saved under "sshLive" in the "notify" preferences.
 * stop cancels the notification and removes that entry, so the two stay in step.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.dalbeto.mgt.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The ongoing notification of live SSH sessions (id 4203), kept in step with the server. */
public final class LiveUpdater {
    public static final int ID = 4203;

    /** Shows the server's live sessions, one "user@rhost" line each; none left removes it. */
    public static void refresh(Context ctx) {
        JSONObject session = new SessionStore(ctx).load();
        // Without a saved session there is no token to call with, so the notification is left as
        // it is.
        if (session == null) return;
        try {
            JSONArray a = new ApiClient(session.optString("token")).request("GET", "/api/mobile/ssh/live", null).optJSONArray("sessions");
            List<String> lines = new ArrayList<>();
            // A missing sessions array counts as empty. An entry with user "a" and rhost "b" gives
            // the line "a@b", and a missing field gives empty text on its side of the "@".
            for (int i = 0; a != null && i < a.length(); i++)
                lines.add(a.getJSONObject(i).optString("user") + "@" + a.getJSONObject(i).optString("rhost"));
            if (lines.isEmpty()) {
                stop(ctx);
                return;
            }
            String text = String.join("\n", lines), title = "ກຳລັງອອນລາຍ";
            NotificationManager nm = ctx.getSystemService(NotificationManager.class);
            // The channel is created only when absent, and its name is the same title text.
            if (nm.getNotificationChannel("live") == null)
                nm.createNotificationChannel(new NotificationChannel("live", title, NotificationManager.IMPORTANCE_LOW));
            nm.notify(ID, new Notification.Builder(ctx, "live").setSmallIcon(R.drawable.ic_notify).setContentTitle(title)
                    .setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setOngoing(true).build());
            // This runs only after notify succeeds, so the saved text matches what is shown.
            ctx.getSharedPreferences("notify", Context.MODE_PRIVATE).edit().putString("sshLive", text).apply();
        } catch (Exception ignored) {
            // Best-effort: the last shown state stays.
        }
    }

    public static void stop(Context ctx) {
        ctx.getSystemService(NotificationManager.class).cancel(ID);
        ctx.getSharedPreferences("notify", Context.MODE_PRIVATE).edit().remove("sshLive").apply();
    }
}
