/*
 * Shows device notifications for events fetched from a server inbox or pushed in one at a time,
 * and posts a once-a-day summary, all driven by a periodic background job. The job starts a
 * background task, and fetchNotifications pulls new events since the last server timestamp. It
 * shows each unseen, enabled one through showEvent and then may send the daily summary.
 * processEvent is the single-event path and dedupes against the same newline-joined "seen" list in
 * the "notify" preferences. That file also holds the "since" cursor, the "dailySent" day and the
 * per-host "sshGroup:" counters, and logout and clearSshNotifications wipe parts of it. Per-kind
 * toggles, the master switch and the summary hour live in the "ui" preferences.
 */
package com.dalbeto.mgt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.util.Arrays;

import unnamed.ApiClient;
import unnamed.BackgroundTask;
import unnamed.LiveUpdater;
import unnamed.PushRegistration;
import unnamed.SessionStore;

public final class NotifyJob extends JobService {

  /**
   * Shared by scheduleJob, which checks for a pending job with this ID, and logout, which cancels
   * it.
   */
  private static final int JOB_ID = 4201;

  public static boolean isNotifyEnabled(Context ctx) {
    // Master switch, on by default; when false fetchNotifications returns 0 before contacting the
    // server.
    return ctx.getSharedPreferences("ui", MODE_PRIVATE).getBoolean("notify", true);
  }

  @Override
  public final boolean onStartJob(final JobParameters p) {
    LiveService.startIfSessionActive(this);
    // onStartJob runs on the main thread, so the work goes to a new thread that receives the job
    // parameters.
    new Thread(new BackgroundTask(this, 12, p)).start();
    // Returning true tells the scheduler the job is still running after this method returns, so it
    // stays active until jobFinished is called for these parameters.
    return true;
  }

  @Override
  public final boolean onStopJob(JobParameters p) {
    return true; // ถูก system หยุด → ให้ retry
  }

  // kind ของ event → ชื่อที่แสดง
  public static final String[][] KIND_LABELS = {
          {"signup", "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0ea5\u0ebb\u0e87\u0e97\u0eb0\u0e9a\u0ebd\u0e99\u0ec3\u0edd\u0ec8"},
          {"online", "\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2\u0ead\u0ead\u0e99\u0ea5\u0eb2\u0e8d (\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a)"},
          {"approval", "\u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94"},
          {"payment", "\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99"},
          {"etax", "eTax \u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94"},
          {"server", "\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0ea1\u0eb5\u0e9a\u0eb1\u0e99\u0eab\u0eb2"},
          {"accsync", "\u0ea5\u0ebb\u0e87\u0e9a\u0eb1\u0e99\u0e8a\u0eb5 mgt \u2192 acc \u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94"},
          {"ssh", "\u0e82\u0ecd\u0ec0\u0e82\u0ebb\u0ec9\u0eb2 SSH \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5"},
          {"sshin", "\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0ec0\u0e82\u0ebb\u0ec9\u0eb2/\u0ead\u0ead\u0e81 SSH \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5 + \u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99\u0e84\u0ec9\u0eb2\u0e87 \u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0ead\u0ead\u0e99\u0ea5\u0eb2\u0e8d"},
          {"ipblock", "IP \u0e82\u0ead\u0e87\u0ec0\u0eae\u0ebb\u0eb2\u0e96\u0eb7\u0e81 block \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9"},
          {"sshtry", "\u0ea1\u0eb5\u0e84\u0ebb\u0e99\u0e9e\u0eb0\u0e8d\u0eb2\u0e8d\u0eb2\u0ea1\u0ec0\u0e82\u0ebb\u0ec9\u0eb2 SSH (\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e9c\u0eb4\u0e94 \u00b7 1 \u0ec0\u0e97\u0eb7\u0ec8\u0ead/IP/30 \u0e99\u0eb2\u0e97\u0eb5)"}};

  /**
   * Each row pairs an event kind, the same string used after "nk_" in isKindEnabled, with its
   * display label; sshout and sshtrymine have no row because isKindEnabled folds them into sshin
   * and sshtry.
   */
  public static String formatCompact(double n) {
    // The threshold uses the absolute value so negatives scale too: -2500 gives -2.5, formatted
    // "-2.5K"; 1234567 gives 1.234567, rounded by the pattern to "1.23M".
    double a = Math.abs(n);
    java.text.NumberFormat nf = new java.text.DecimalFormat("#,##0.##");
    if (a >= 1e9) return nf.format(n / 1e9) + "B";
    if (a >= 1e6) return nf.format(n / 1e6) + "M";
    if (a >= 1e3) return nf.format(n / 1e3) + "K";
    // Below 1000 there is no suffix, so 999.999 is rounded by the pattern and prints "1,000"
    // rather than "1K".
    return nf.format(n);
  }

  public static void logout(Context ctx) {
    // A failure to read the session or unregister is swallowed, so the job cancel and preference
    // wipe below still run.
    try {
      org.json.JSONObject s = new SessionStore(ctx).load();
      PushRegistration.unregister(ctx, s == null ? null : s.optString("token"));
    } catch (Exception ignored) {
    }
    JobScheduler js = ctx.getSystemService(JobScheduler.class);
    if (js != null) js.cancel(JOB_ID);
    LiveService.cancelTick(ctx);
    LiveUpdater.stop(ctx);
    // Clearing "notify" drops since, seen, dailySent, sshLive and every sshGroup counter, so the
    // next login's first fetch only records events without showing them.
    ctx.getSharedPreferences("notify", MODE_PRIVATE).edit().clear().apply();
  }

  /** ลบ notification กลุ่ม ssh ทั้งหมด + ล้างตัวนับ sshGroup: */
  public static void clearSshNotifications(Context ctx) {
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    if (nm == null) return;
    for (StatusBarNotification sb : nm.getActiveNotifications()) {
      // Only notifications built with group "ssh" match, which showEvent sets for kind "ssh"
      // alone; they are cancelled by ID with no tag.
      if ("ssh".equals(sb.getNotification().getGroup())) nm.cancel(sb.getId());
    }
    SharedPreferences p = ctx.getSharedPreferences("notify", MODE_PRIVATE);
    android.content.SharedPreferences.Editor e = p.edit();
    for (String k : p.getAll().keySet())
      if (k.startsWith("sshGroup:")) e.remove(k);
    e.apply();
  }

  public static void scheduleJob(Context ctx) {
    JobScheduler js = ctx.getSystemService(JobScheduler.class);
    if (js == null) return;
    // If a job with this ID is already pending, rescheduling is skipped so repeated calls do not
    // restart the periodic timer.
    for (JobInfo ji : js.getAllPendingJobs())
      if (ji.getId() == JOB_ID) return;
    js.schedule(
        new JobInfo.Builder(JOB_ID, new ComponentName(ctx, NotifyJob.class))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(15 * 60 * 1000L)
            .setPersisted(true) // รอดรีบูต
            .build());
  }

  /** ส่งสรุปประจำวันเมื่อเลยชั่วโมงที่ตั้งไว้ และยังไม่ได้ส่งวันนี้ */
  public static boolean sendDailySummary(Context ctx, String token) throws Exception {
    int hour = ctx.getSharedPreferences("ui", MODE_PRIVATE).getInt("dailyHour", 18);
    if (hour < 0) return false; // ค่าติดลบ = ปิด
    java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Vientiane"));
    // With the default hour of 18, a run at 17:59 returns false and any run from 18:00 onward may
    // send.
    if (now.getHour() < hour) return false;
    String today = now.toLocalDate().toString();
    SharedPreferences prefs = ctx.getSharedPreferences("notify", MODE_PRIVATE);
    // dailySent holds the ISO local date of the last send, so at most one summary is posted per
    // calendar day in this zone.
    if (today.equals(prefs.getString("dailySent", ""))) return false;
    // ตั้งเวลาก่อนเที่ยง → สรุปของเมื่อวาน
    org.json.JSONObject r =
        new ApiClient(token)
            .request(
                "GET",
                "/api/mobile/summary/daily?date="
                    + (hour < 12
                        ? java.time.LocalDate.now(java.time.ZoneId.of("Asia/Vientiane"))
                            .minusDays(1)
                        : java.time.LocalDate.now(java.time.ZoneId.of("Asia/Vientiane")))
                        .toString(),
                null);
    // If the request throws, dailySent is not written and the next job run tries again.
    showDailySummary(ctx, r);
    prefs.edit().putString("dailySent", today).apply();
    return true;
  }

  public static void showDailySummary(Context ctx, org.json.JSONObject r) {
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    if (nm == null) return;
    // The channel is created only if missing; the notification ID 4202 is fixed, so each summary
    // replaces the previous one.
    if (nm.getNotificationChannel("daily") == null)
      nm.createNotificationChannel(new NotificationChannel("daily", "\u0eaa\u0eb0\u0eab\u0ebc\u0eb8\u0e9a\u0e9b\u0eb0\u0e88\u0eb3\u0ea7\u0eb1\u0e99", NotificationManager.IMPORTANCE_DEFAULT));
    org.json.JSONObject rc = r.optJSONObject("received"), iss = r.optJSONObject("issued"),
        nt = r.optJSONObject("newTenants"), td = r.optJSONObject("todo");
    // Missing sections become empty objects so every optInt and optDouble below falls back to 0 or
    // its given default instead of failing.
    if (rc == null) rc = new org.json.JSONObject();
    if (iss == null) iss = new org.json.JSONObject();
    if (nt == null) nt = new org.json.JSONObject();
    if (td == null) td = new org.json.JSONObject();
    String dt = r.optString("date");
    // A yyyy-MM-dd date becomes day/month: substring(8) is the day and substring(5,7) the month,
    // and parseInt drops leading zeros; any other length is shown unchanged.
    if (dt.length() == 10) dt = Integer.parseInt(dt.substring(8)) + "/" + Integer.parseInt(dt.substring(5, 7));
    String title = "\u0eaa\u0eb0\u0eab\u0ebc\u0eb8\u0e9a" + (r.optBoolean("isToday") ? "\u0ea1\u0eb7\u0ec9\u0e99\u0eb5\u0ec9" : "\u0ea1\u0eb7\u0ec9\u0ea7\u0eb2\u0e99") + " \u00b7 " + dt;
    // เทียบยอดรับกับรอบก่อน
    double curL = rc.optDouble("lak", 0), prevL = rc.optDouble("prevLak", 0);
    // Example: current 1200 and previous 1000 give |200|*100/1000 = 20, so " ▲20%"; a previous
    // value of 0 or less shows no trend and avoids dividing by zero.
    String trend = prevL > 0
        ? (curL >= prevL ? " \u25b2" : " \u25bc")
            + Math.round(Math.abs(curL - prevL) * 100 / prevL) + "%"
        : "";
    // Expanded body lines, joined with newlines into out[2]; out[0] is the title and out[1] the
    // single collapsed line.
    java.util.List<String> big = new java.util.ArrayList<>();
    big.add("\u2022 \u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99 " + new java.text.DecimalFormat("#,##0").format(curL) + " \u20ad (" + rc.optInt("count") + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99)" + trend);
    org.json.JSONArray byCur = rc.optJSONArray("byCurrency");
    if (byCur != null) for (int i = 0; i < byCur.length(); i++) {
      org.json.JSONObject c = byCur.optJSONObject(i);
      if ("LAK".equals(c.optString("currency"))) continue; // โชว์เฉพาะสกุลเงินอื่น
      double ca = c.optDouble("amount");
      big.add("   + " + new java.text.DecimalFormat("#,##0").format(ca) + " " + c.optString("currency"));
    }
    big.add("\u2022 \u0ead\u0ead\u0e81\u0e9a\u0eb4\u0e99 " + iss.optInt("count") + " \u0ec3\u0e9a"
        + (iss.optDouble("lak", 0) > 0 ? " \u00b7 " + new java.text.DecimalFormat("#,##0").format(iss.optDouble("lak")) + " \u20ad" : ""));
    if (nt.optInt("count") > 0) {
      org.json.JSONArray nm2 = nt.optJSONArray("names");
      java.util.List<String> ns = new java.util.ArrayList<>();
      // At most three names are listed even when the count is higher.
      if (nm2 != null) for (int i = 0; i < nm2.length() && i < 3; i++) ns.add(nm2.optString(i));
      big.add("\u2022 Tenant \u0ec3\u0edd\u0ec8 " + nt.optInt("count") + ": " + String.join(", ", ns));
    }
    big.add("\u2022 \u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94 " + td.optInt("approvals") + " \u00b7 \u0edc\u0eb5\u0ec9\u0ec0\u0e81\u0eb5\u0e99\u0e81\u0eb3\u0e99\u0ebb\u0e94 " + td.optInt("overdue")
        + (td.optDouble("overdueLak", 0) > 0 ? " (" + formatCompact(td.optDouble("overdueLak")) + " \u20ad)" : ""));
    big.add("\u2022 \u0edd\u0ebb\u0e94\u0ead\u0eb2\u0e8d\u0eb8\u0ec3\u0e99 30 \u0ea1\u0eb7\u0ec9 " + td.optInt("renewals30") + " \u00b7 \u0ec0\u0e94\u0eb7\u0ead\u0e99\u0e99\u0eb5\u0ec9\u0eae\u0eb1\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7 " + formatCompact(rc.optDouble("monthLak", 0)) + " \u20ad");
    org.json.JSONArray si = r.optJSONArray("serverIssues");
    // No serverIssues array adds no line; an empty array adds the all-clear line; otherwise the
    // count and only the first issue are shown.
    if (si != null) big.add(si.length() == 0
            ? "\u2022 \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5: \u0e9b\u0ebb\u0e81\u0e81\u0eb0\u0e95\u0eb4"
            : "\u2022 \u26a0 \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0ea1\u0eb5\u0e9a\u0eb1\u0e99\u0eab\u0eb2 " + si.length() + ": " + si.optString(0));
    String[] out = {title,
        "\u0eae\u0eb1\u0e9a " + formatCompact(curL) + " \u20ad" + trend
            + " \u00b7 \u0ead\u0ead\u0e81\u0e9a\u0eb4\u0e99 " + iss.optInt("count") + " \u00b7 \u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94 " + td.optInt("approvals"),
        String.join("\n", big)};
    // The summary date travels as the "id" extra with "open"="daily" so the activity can show that
    // day.
    Intent open = new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("open", "daily").putExtra("id", r.optString("date"));
    nm.notify(4202, new Notification.Builder(ctx, "daily")
        .setSmallIcon(R.drawable.ic_notify).setColor(0xFFC8102E).setContentTitle(out[0])
        .setContentText(out[1]).setStyle(new Notification.BigTextStyle().setBigContentTitle(out[0])
            .bigText(out[2])).setVisibility(Notification.VISIBILITY_PRIVATE)
        .setPublicVersion(buildPublicNotification(ctx, "daily")).setAutoCancel(true)
        .setContentIntent(PendingIntent.getActivity(ctx, 4202, open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
  }

  public static boolean isKindEnabled(Context ctx, String kind) {
    // These aliases make sshout share the sshin toggle and sshtrymine share the sshtry toggle; a
    // kind never switched off stays enabled.
    if ("sshout".equals(kind)) kind = "sshin";
    if ("sshtrymine".equals(kind)) kind = "sshtry";
    return ctx.getSharedPreferences("ui", MODE_PRIVATE).getBoolean("nk_" + kind, true); // default เปิด
  }

  public static void showEvent(Context ctx, org.json.JSONObject ev) {
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    if (nm == null) return;
    if (nm.getNotificationChannel("events") == null)
      nm.createNotificationChannel(
          new NotificationChannel(
              "events",
              "\u0ec0\u0eab\u0e94\u0e81\u0eb2\u0e99 (\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2 \u00b7 \u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94 \u00b7 \u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99 \u00b7 eTax \u00b7 \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5)",
              NotificationManager.IMPORTANCE_DEFAULT));
    // SSH events that ask for action get a separate high-importance channel so they can alert more
    // strongly than ordinary events.
    if (nm.getNotificationChannel("ssh_approval") == null)
      nm.createNotificationChannel(
          new NotificationChannel(
              "ssh_approval",
              "\u0e82\u0ecd\u0ec0\u0e82\u0ebb\u0ec9\u0eb2 SSH \u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5 (\u0e95\u0ec9\u0ead\u0e87\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94)",
              NotificationManager.IMPORTANCE_HIGH));
    Intent open =
        new Intent(ctx, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("open", ev.optString("screen"))
            .putExtra("id", ev.optString("targetId"));
    // สีตาม kind
    int nKind = -4032000; String kind=ev.optString("kind");
    // The switch picks the notification color; sshtry and etax break without assigning, so they
    // keep the initial value, and any kind not listed gets the default branch.
    switch (kind) {
      case "sshin":
      case "ssh":
      case "ipblock":
      case "sshout":
      case "sshtrymine":
        nKind=-3665874;
        break;
      case "sshtry":
        break;
      case "etax":
        break;
      case "payment":
        nKind=-15433638;
        break;
      case "accsync":
        nKind=-8635667;
        break;
      case "server":
        nKind=-3665874;
        break;
      case "online":
        nKind=-15763858;
        break;
      default:
        nKind= -12881960;
              break;}
    String dupTitle = ev.optString("title");
    long etaMs = 0;
    // Equal event IDs hash to the same notification ID, so a repeated event replaces its
    // notification instead of adding one.
    int id = ev.optString("id").hashCode();
    if ("ssh".equals(kind) && !ev.optString("rhost").isEmpty()) {
      // user@host เดียวกันภายใน 170 วินาที → รวมเป็น notification เดียว + นับจำนวนครั้ง
      String key = "sshGroup:" + ev.optString("user") + "@" + ev.optString("rhost");
      // For grouped ssh events the ID comes from the user@host key, so repeats from one user and
      // host update a single notification.
      id = key.hashCode();
      android.content.SharedPreferences gp = ctx.getSharedPreferences("notify", MODE_PRIVATE);
      // Stored as "count|lastMillis", with "0|0" when absent.
      String[] it = gp.getString(key, "0|0").split("\\|");
      long now = System.currentTimeMillis(), last = it.length > 1 ? Long.parseLong(it[1]) : 0;
      // Example: stored "2|t" and a new event 60 s after t gives 60000 < 170000, so n = 3 and the
      // title gets the repeat suffix; 200 s after t resets n to 1.
      int n = now - last < 170000 && it.length > 0 ? Integer.parseInt(it[0]) + 1 : 1;
      gp.edit().putString(key, n + "|" + now).apply();
      if (n > 1) dupTitle += " \u00b7 " + n + " \u0e81\u0eb2\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8";
      long exp = ev.optLong("expiresAt", 0);
      // Only grouped ssh events get a timeout; every other kind passes etaMs = 0, which sets no
      // timeout.
      etaMs = exp > now ? exp - now : 170000; // หายเองเมื่อหมดเวลา
    }
    if (nm.getNotificationChannel("ssh_try") == null)
      nm.createNotificationChannel(new NotificationChannel("ssh_try","\u0ea1\u0eb5\u0e84\u0ebb\u0e99\u0e9e\u0eb0\u0e8d\u0eb2\u0e8d\u0eb2\u0ea1\u0ec0\u0e82\u0ebb\u0ec9\u0eb2 SSH (\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0e9c\u0eb4\u0e94)",NotificationManager.IMPORTANCE_DEFAULT));
    // ssh, sshin, ipblock and sshtrymine use the high-importance channel, sshtry uses ssh_try, and
    // every other kind, sshout included, uses events.
    String ch = "ssh".equals(kind)||"sshin".equals(kind)||"ipblock".equals(kind)||"sshtrymine".equals(kind)?"ssh_approval":"sshtry".equals(kind)?"ssh_try":"events";
    nm.notify(
        id,
        new Notification.Builder(ctx, ch)
            .setSmallIcon(R.drawable.ic_notify)
            .setColor(nKind)
            .setContentTitle(dupTitle)
            .setContentText(ev.optString("body"))
            .setStyle(new Notification.BigTextStyle().bigText(ev.optString("body")))
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setPublicVersion(buildPublicNotification(ctx, "events"))
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    ctx,
                    id,
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
            .setGroup(kind)
            .setTimeoutAfter(etaMs)
            .build());
  }

  /** แจ้งเตือน event ที่เข้ามาทีละรายการ ถ้ายังไม่เคยเห็น id นี้ แล้วบันทึกลง seen (เก็บไม่เกิน 300) */
  public static synchronized void processEvent(Context ctx, org.json.JSONObject ev) {
    // Static synchronized, like fetchNotifications, so both lock the class and cannot interleave
    // their read-modify-write of "seen".
    SharedPreferences prefs = ctx.getSharedPreferences("notify", MODE_PRIVATE);
    String id = ev.optString("id");
    // Events without an ID are neither shown nor recorded.
    if (id.isEmpty()) return;
    java.util.List<String> keep =
        new java.util.ArrayList<>(Arrays.asList(prefs.getString("seen", "").split("\n")));
    if (keep.contains(id)) return;
    // A disabled kind is still recorded as seen below, so it will not appear later when fetched
    // again.
    if (isKindEnabled(ctx, ev.optString("kind"))) showEvent(ctx, ev);
    String k = ev.optString("kind");
    if ("sshin".equals(k)||"sshout".equals(k)) LiveUpdater.refresh(ctx);
    // The newest ID goes to the front and the oldest beyond 300 fall off the end, matching the
    // order fetchNotifications writes.
    keep.add(0, id);
    while (keep.size() > 300) keep.remove(keep.size() - 1);
    prefs.edit().putString("seen", String.join("\n", keep)).apply();
  }

  /** เวอร์ชันที่แสดงบน lockscreen: ไม่โชว์เนื้อหา */
  public static Notification buildPublicNotification(Context ctx, String channel) {
    return new Notification.Builder(ctx, channel)
        .setSmallIcon(R.drawable.ic_notify)
        .setColor(0xFFC8102E)
        .setContentTitle("Acme Console")
        .setContentText("\u0ea1\u0eb5\u0ec1\u0e88\u0ec9\u0e87\u0ec0\u0e95\u0eb7\u0ead\u0e99\u0ec3\u0edd\u0ec8 \u00b7 \u0ec0\u0e9b\u0eb5\u0e94\u0ec1\u0ead\u0eb1\u0e9a\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec0\u0e9a\u0eb4\u0ec8\u0e87")
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .build();
  }

  /** ดึง inbox + แจ้งเตือนเฉพาะ event ที่ยังไม่เคยเห็น + ส่งสรุปประจำวันถ้าถึงเวลา; คืนจำนวนที่แจ้ง */
  public static synchronized int fetchNotifications(Context ctx) throws Exception {
    // Returns the number of notifications posted: shown events plus one when the daily summary is
    // sent.
    if (!isNotifyEnabled(ctx)) return 0;
    SessionStore session = new SessionStore(ctx, "session", true);
    org.json.JSONObject se = session.load();
    if (se == null) return 0; // ยังไม่เข้าระบบ / ออกแล้ว → ไม่แจ้ง ไม่ดึง
    SharedPreferences prefs = ctx.getSharedPreferences("notify", MODE_PRIVATE);
    // An empty since means no fetch has completed since install or the last logout.
    String since = prefs.getString("since", "");
    ApiClient api = new ApiClient(se.optString("token"));
    org.json.JSONObject r =
        api.request(
            "GET",
            "/api/mobile/notifications" + (since.isEmpty() ? "" : "?since=" + enc(since)),
            null);
    java.util.Set<String> seen =
        new java.util.LinkedHashSet<>(Arrays.asList(prefs.getString("seen", "").split("\n")));
    org.json.JSONArray evs = r.optJSONArray("events");
    if (evs == null) evs = new org.json.JSONArray();
    java.util.List<String> keep = new java.util.ArrayList<>();
    int n = 0;
    boolean sshNew = false;
    for (int i = 0; i < evs.length(); i++) {
      org.json.JSONObject ev = evs.optJSONObject(i);
      String id = ev.optString("id");
      // Every ID in the response is kept, even ones already seen, so current inbox IDs stay at the
      // front of the list.
      keep.add(id);
      if (seen.contains(id)) continue;
      String k = ev.optString("kind");
      // An sshin or sshout event that is unseen triggers a live refresh later, even on the first
      // fetch when nothing is shown.
      if ("sshin".equals(k) || "sshout".equals(k)) sshNew = true;
      // ดึงครั้งแรก (ยังไม่มี since) → บันทึกอย่างเดียว ไม่แจ้ง
      if (!since.isEmpty() && isKindEnabled(ctx, ev.optString("kind"))) {
        showEvent(ctx, ev);
        n++;
      }
    }
    // Older seen IDs are carried over in their stored order, newest first, up to 300 in total, so
    // the oldest are dropped. Empty strings and those starting with "server:" are skipped.
    for (String s : seen)
      if (!s.isEmpty() && !s.startsWith("server:") && keep.size() < 300 && !keep.contains(s))
        keep.add(s);
    prefs
        .edit()
        .putString("since", r.optString("now"))
        .putString("seen", String.join("\n", keep))
        .apply();
    if (sshNew
        || !ctx.getSharedPreferences("notify", MODE_PRIVATE).getString("sshLive", "").isEmpty())
      LiveUpdater.refresh(ctx);
    try {
      // Summary failures are swallowed so a completed fetch still returns its count.
      if (sendDailySummary(ctx, se.optString("token"))) n++;
    } catch (Exception ignored) {
    }
    return n;
  }

  private static String enc(String v) {
    try {
      // UTF-8 is a charset every Java platform must support, so the catch below only turns the
      // checked exception into an unchecked one.
      return java.net.URLEncoder.encode(v, "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
