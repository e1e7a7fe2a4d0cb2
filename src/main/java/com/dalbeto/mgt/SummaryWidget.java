package com.dalbeto.mgt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import unnamed.BackgroundTask;

/** Home-screen widget: LAK received this month, pending approvals and overdue count, plus the
 *  time of the render. The refresh runs on a background thread under [goAsync]; with no data the
 *  widget shows a dash and the error label. */
public final class SummaryWidget extends AppWidgetProvider {
    @Override
    public final void onUpdate(final Context context, AppWidgetManager mgr, int[] ids) {
        // Keep the broadcast alive while the background task refreshes the widgets.
        final BroadcastReceiver.PendingResult pending = goAsync();
        // The application context outlives this receiver call, so the task can still use it after
        // onUpdate returns.
        final Context app = context.getApplicationContext();
        // The task receives pending and must call finish() on it; until then the broadcast stays
        // open.
        new Thread(new BackgroundTask(app, 18, pending)).start();
    }

    /** Render [data] (or the error label) into EVERY current instance. null data = dash + error label. */
    public static void updateWidgets(Context app, org.json.JSONObject data, String error) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        int[] ids = mgr.getAppWidgetIds(new ComponentName(app, SummaryWidget.class));
        // With no placed widgets nothing is rendered, and the clock and JSON are not touched.
        if (ids.length == 0) return;
        RemoteViews v = new RemoteViews(app.getPackageName(), R.layout.widget_summary);
        // The time is always shown in Vientiane local time, whatever the device's zone.
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Vientiane"));
        v.setTextViewText(R.id.w_time, now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        if (data == null) {
            v.setTextViewText(R.id.w_amount, "—");
            v.setTextViewText(R.id.w_approvals, error == null ? "" : error);
            v.setTextViewText(R.id.w_overdue, "");
        } else {
            org.json.JSONArray fins = data.optJSONArray("financials");
            double lak = 0;
            for (int i = 0; fins != null && i < fins.length(); i++) {
                org.json.JSONObject f = fins.optJSONObject(i);
                // If several LAK entries exist, the last one wins. With none the amount stays 0,
                // and a LAK entry without receivedMonth gives NaN.
                if ("LAK".equals(f.optString("currency"))) lak = f.optDouble("receivedMonth");
            }
            org.json.JSONObject todo = data.optJSONObject("todo");
            if (todo == null) todo = new org.json.JSONObject();
            // In an English locale 1234567.8 shows as "1,234,568 ₭": grouped, with no decimals.
            v.setTextViewText(R.id.w_amount, new java.text.DecimalFormat("#,##0").format(lak) + " ₭");
            // Missing counts read as 0.
            v.setTextViewText(R.id.w_approvals, "✓ ອະນຸມັດ " + todo.optInt("approvals"));
            v.setTextViewText(R.id.w_overdue, "! ໜີ້ເກີນ " + todo.optInt("overdue"));
        }
        Intent open = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 7 gives all instances one shared PendingIntent, which FLAG_UPDATE_CURRENT
        // refreshes on each render.
        v.setOnClickPendingIntent(R.id.w_root, PendingIntent.getActivity(app, 7, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        mgr.updateAppWidget(ids, v);
    }
}
