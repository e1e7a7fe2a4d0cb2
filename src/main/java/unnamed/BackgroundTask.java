/*
 * Runs one of three background jobs, chosen by mode, on whatever thread executes it. arg holds the
 * companion object for that mode: JobParameters for a notification fetch, the new push token
 * string, or the broadcast's PendingResult for a widget refresh. The stored session is loaded
 * first for every mode and supplies the bearer token for server calls.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.dalbeto.mgt.NotifyJob;
import com.dalbeto.mgt.SummaryWidget;

import org.json.JSONObject;

/** Background work of NotifyJob (12), PushService (14) and SummaryWidget (18). */
public final class BackgroundTask implements Runnable {
    public final Context context;
    public final int mode;
    public final Object arg;

    public BackgroundTask(Context context, int mode, Object arg) {
        this.context = context;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public void run() {
        // This is null when no one is signed in, and modes 14 and 18 then skip the network.
        JSONObject session = new SessionStore(context).load();
        // Any other mode does nothing beyond loading the session.
        switch (mode) {
            case 12: // job run: fetch, then tell the system the job is done
                // Fetch exceptions are swallowed so that jobFinished still runs. Passing false
                // there asks the system not to reschedule.
                try {
                    NotifyJob.fetchNotifications(context);
                } catch (Exception ignored) {
                }
                ((JobService) context).jobFinished((JobParameters) arg, false);
                break;
            case 14: // new push token: keep it, register it with a session
                // commit writes synchronously, so the token is stored before registration is
                // tried, and it is kept even with no session.
                context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("token", (String) arg).commit();
                if (session != null) try {
                    new ApiClient(session.optString("token")).request("POST", "/api/mobile/push/register", new JSONObject().put("token", arg));
                } catch (Exception ignored) {
                }
                break;
            case 18: // widget refresh; the broadcast is finished in every case
                JSONObject data = null;
                try {
                    // With no session, or on any request failure, data stays null and the widget
                    // receives the fixed fallback text instead.
                    if (session != null) data = new ApiClient(session.optString("token")).request("GET", "/api/mobile/dashboard", null);
                } catch (Exception ignored) {
                }
                try {
                    SummaryWidget.updateWidgets(context, data, data == null ? "ບໍ່ມີຂໍ້ມູນ" : null);
                } finally {
                    ((BroadcastReceiver.PendingResult) arg).finish();
                }
                break;
        }
    }
}
