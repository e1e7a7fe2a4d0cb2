/*
 * Tests NotifyJob, PushService and LiveService against a local HTTP API from ApiStandIn, seeded
 * from a JSON file, whose address reaches the code through the mgt.api system property. The shared
 * state sits in SharedPreferences: "ui" holds user switches, "notify" holds since, seen and
 * sshLive, and "push" holds the token. shown() finds notifications by a fixed int id or by the
 * hashCode of a string key, as the code under test posts them. Asynchronous work is awaited by
 * polling, not by a fixed delay.
 */
package com.dalbeto.mgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.*;
import android.content.*;
import java.nio.file.Paths;
import java.time.*;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.ApiStandIn;
import unnamed.LiveUpdater;
import unnamed.PushMessage;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class NotifyJobTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager nm = app.getSystemService(NotificationManager.class);
  private final JobScheduler js = app.getSystemService(JobScheduler.class);
  private final ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
  private ApiStandIn api;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the server choose a free port, which is read back through api.port().
    api = ApiStandIn.start(0, Paths.get("stubs/standin/api-data.json"));
    System.setProperty("mgt.api", "http://127.0.0.1:" + api.port());
    // With -1, no daily summary enters the other tests' notification counts.
    prefs("ui").edit().putInt("dailyHour", -1).commit();
  }

  @After
  public void tearDown() {
    api.stop();
  }

  private SharedPreferences prefs(String name) {
    return app.getSharedPreferences(name, 0);
  }

  private void login(String token) throws Exception {
    new SessionStore(app).save(new JSONObject().put("token", token));
  }

  private static void await(BooleanSupplier ok) throws Exception {
    // Polls up to 500 times at 10 ms, about 5 s, then asserts once more so a timeout fails the
    // test.
    for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(ok.getAsBoolean());
  }

  private Notification shown(Object key) {
    return shadowOf(nm).getNotification(key instanceof Integer ? (Integer) key : key.hashCode());
  }

  private static String text(Notification n, String field) {
    return n.extras.getCharSequence(field).toString();
  }

  private void runJob() throws Exception {
    NotifyJob job = Robolectric.buildService(NotifyJob.class).create().get();
    // true from onStartJob means the work goes on elsewhere, so the helper waits until the job
    // reports finished.
    assertTrue(job.onStartJob(null));
    await(() -> shadowOf(job).getIsJobFinished());
  }

  private void push(Intent i) {
    Robolectric.buildService(PushService.class, i).create().startCommand(0, 1);
  }

  private static Intent message(String id, String kind) {
    // Besides the app fields, the intent carries the messaging keys from, google.message_id and
    // collapse_key. The push test shows that only id, kind and title are left in the message data.
    return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", id).putExtra("kind", kind)
        .putExtra("title", "T" + id).putExtra("from", "1").putExtra("google.message_id", "m").putExtra("collapse_key", "c");
  }

  @Test
  public void scheduleJobLeavesPendingJobAlone() {
    NotifyJob.scheduleJob(app);
    JobInfo ji = js.getPendingJob(4201);
    // Periodic every 900000 ms (15 minutes), persisted, on any network.
    assertEquals(900000, ji.getIntervalMillis());
    assertTrue(ji.isPersisted());
    assertEquals(JobInfo.NETWORK_TYPE_ANY, ji.getNetworkType());
    // A job already pending under 4201 with a 30-minute period is kept as is by the next
    // scheduleJob.
    js.schedule(new JobInfo.Builder(4201, ji.getService()).setPeriodic(1800000).build());
    NotifyJob.scheduleJob(app);
    assertEquals(1800000, js.getPendingJob(4201).getIntervalMillis());
  }

  @Test
  public void jobRunRecordsFirstFetchAndAlwaysFinishes() throws Exception {
    runJob(); // no session
    login("demo-token");
    prefs("ui").edit().putBoolean("notify", false).commit();
    runJob(); // notify off
    prefs("ui").edit().putBoolean("notify", true).commit();
    login("wrong");
    runJob(); // 401
    // A rejected token leaves since unset.
    assertEquals("", prefs("notify").getString("since", ""));
    login("demo-token");
    Instant before = Instant.now();
    runJob();
    // The first successful fetch sets since to a time no earlier than the run start and records e6
    // as seen, yet shows no event notifications.
    assertFalse(Instant.parse(prefs("notify").getString("since", "")).isBefore(before));
    assertTrue(prefs("notify").getString("seen", "").contains("e6"));
    // only the live view, refreshed for sshin
    assertEquals(1, shadowOf(nm).size());
    assertEquals("admin@office.example", text(shown(4203), Notification.EXTRA_TEXT));
    api.data.put("sessions", new JSONArray());
    // With no sessions, the fetch cancels the live view and removes sshLive.
    assertEquals(0, NotifyJob.fetchNotifications(app)); // sshLive refreshes
    assertEquals(0, shadowOf(nm).size());
    assertFalse(prefs("notify").contains("sshLive"));
  }

  @Test
  public void nextFetchShowsUnseenEnabledEvents() throws Exception {
    login("demo-token");
    StringBuilder old = new StringBuilder();
    // 400 old seen IDs, old0 to old399.
    for (int i = 0; i < 400; i++) old.append("old").append(i).append('\n');
    prefs("notify").edit().putString("since", "2026-01-01T00:00:00Z").putString("seen", old.toString()).commit();
    prefs("ui").edit().putBoolean("nk_approval", false).commit();
    assertEquals(5, NotifyJob.fetchNotifications(app)); // e1, e3+e4 grouped, e5, e6; e2 off
    assertEquals("events", shown("e1").getChannelId());
    assertEquals(-15433638, shown("e1").color);
    assertNull(shown("e2"));
    Notification ssh = shown("sshGroup:admin@office.example");
    assertEquals("SSH login request \u00b7 2 \u0e81\u0eb2\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0ea1\u0e95\u0ecd\u0ec8", text(ssh, Notification.EXTRA_TITLE));
    assertEquals("ssh_approval", ssh.getChannelId());
    // SSH approval groups time out after 170000 ms.
    assertEquals(170000, ssh.getTimeoutAfter());
    assertEquals("ssh_try", shown("e6").getChannelId());
    assertNotNull(shown(4203));
    assertEquals(5, shadowOf(nm).size());
    String[] seen = prefs("notify").getString("seen", "").split("\n");
    // seen is capped at 300, newest first: six new IDs, e1 to e6 including the disabled e2, then
    // old0 to old293, which makes 294 carried over.
    assertEquals(300, seen.length);
    assertEquals("e6", seen[5]);
    assertEquals("old293", seen[299]); // the oldest carried-over IDs are dropped
  }

  @Test
  public void dailySummaryOncePerDateAfterHour() throws Exception {
    login("demo-token");
    // Hour 24 is never reached, while hour 0 always is.
    prefs("ui").edit().putInt("dailyHour", 24).commit();
    assertEquals(0, NotifyJob.fetchNotifications(app)); // hour not reached
    prefs("ui").edit().putInt("dailyHour", 0).commit();
    assertEquals(1, NotifyJob.fetchNotifications(app));
    LocalDate y = LocalDate.now(ZoneId.of("Asia/Vientiane")).minusDays(1); // hour before 12: yesterday
    Notification d = shown(4202);
    assertEquals("\u0eaa\u0eb0\u0eab\u0ebc\u0eb8\u0e9a\u0ea1\u0eb7\u0ec9\u0ea7\u0eb2\u0e99 \u00b7 " + y.getDayOfMonth() + "/" + y.getMonthValue(),
        text(d, Notification.EXTRA_TITLE));
    assertTrue(text(d, Notification.EXTRA_TEXT).startsWith("\u0eae\u0eb1\u0e9a 1.2M \u20ad \u25b220%"));
    nm.cancel(4202);
    // Once shown for a date, the summary is not shown again that date, even after it was
    // cancelled.
    assertEquals(0, NotifyJob.fetchNotifications(app));
    assertNull(shown(4202));
  }

  @Test
  public void pushShowsEachIdOnce() throws Exception {
    push(message("p0", "payment")); // no session
    login("demo-token");
    push(message("p1", "payment"));
    assertEquals("Tp1", text(shown("p1"), Notification.EXTRA_TITLE));
    nm.cancelAll();
    PushMessage m = new PushMessage(message("p1", "payment").getExtras());
    // A repeat of p1 delivered straight to onMessageReceived shows nothing, because each ID is
    // shown only once.
    Robolectric.buildService(PushService.class).create().get().onMessageReceived(m);
    assertEquals(Set.of("id", "kind", "title"), m.data.keySet());
    prefs("ui").edit().putBoolean("nk_payment", false).commit();
    // nk_payment off blocks p2, and notify off blocks p3 and the repeat p2, yet they are recorded,
    // so nothing is shown.
    push(message("p2", "payment"));
    prefs("ui").edit().putBoolean("nk_payment", true).putBoolean("notify", false).commit();
    push(message("p3", "payment"));
    push(message("p2", "payment")); // recorded while off
    assertEquals(0, shadowOf(nm).size());
    prefs("ui").edit().putBoolean("notify", true).commit();
    // p0 was first pushed without a session and was not recorded then, so it shows now.
    push(message("p0", "sshin")); // refreshes the live view
    assertNotNull(shown("p0"));
    assertNotNull(shown(4203));
  }

  @Test
  public void newTokenIsKeptAndRegisteredWithSession() throws Exception {
    Intent t = new Intent("com.google.firebase.messaging.NEW_TOKEN");
    // The token is stored even without a session, but it is sent to the API only once a session
    // exists.
    push(t.putExtra("token", "t1"));
    await(() -> "t1".equals(prefs("push").getString("token", null)));
    assertTrue(api.pushTokens.isEmpty());
    login("demo-token");
    push(t.putExtra("token", "t2"));
    await(() -> api.pushTokens.contains("t2"));
    assertEquals("t2", prefs("push").getString("token", null));
  }

  @Test
  public void liveServiceTicksWhileSessionsLive() throws Exception {
    login("demo-token");
    // Starting it schedules no alarm here.
    LiveService.startIfSessionActive(app);
    assertNull(am.peekNextScheduledAlarm()); // nothing live
    LiveService s = Robolectric.buildService(LiveService.class).create().startCommand(0, 1).get();
    // One run shows an ongoing live notification on channel "live", stores the SSH peer in
    // sshLive, and schedules an alarm back to LiveService.
    await(() -> shadowOf(s).isStoppedBySelf());
    Notification live = shown(4203);
    assertEquals("live", live.getChannelId());
    assertTrue((live.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals("admin@office.example", prefs("notify").getString("sshLive", ""));
    ShadowAlarmManager.ScheduledAlarm a = am.peekNextScheduledAlarm();
    assertEquals(LiveService.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
    LiveService.cancelTick(app);
    assertNull(am.peekNextScheduledAlarm());
    api.data.put("sessions", new JSONArray());
    // With no sessions, the run removes the live notification and schedules no further alarm.
    LiveService s2 = Robolectric.buildService(LiveService.class).create().startCommand(0, 2).get();
    await(() -> shadowOf(s2).isStoppedBySelf());
    assertNull(shown(4203));
    assertNull(am.peekNextScheduledAlarm());
  }

  @Test
  public void logoutTearsDownEvenWithoutSession() throws Exception {
    login("demo-token");
    prefs("push").edit().putString("token", "t1").commit();
    api.pushTokens.add("t1");
    NotifyJob.scheduleJob(app);
    LiveUpdater.refresh(app);
    LiveService.startIfSessionActive(app);
    // Logout unregisters the stored push token, cancels the job, alarm and live view, and empties
    // "notify".
    NotifyJob.logout(app);
    assertFalse(api.pushTokens.contains("t1"));
    assertNull(js.getPendingJob(4201));
    assertNull(am.peekNextScheduledAlarm());
    assertNull(shown(4203));
    assertTrue(prefs("notify").getAll().isEmpty());
    // With the session cleared, logout still cancels the job and empties "notify".
    new SessionStore(app).prefs.edit().clear().commit();
    NotifyJob.scheduleJob(app);
    prefs("notify").edit().putString("since", "x").commit();
    NotifyJob.logout(app);
    assertNull(js.getPendingJob(4201));
    assertTrue(prefs("notify").getAll().isEmpty());
  }

  @Test
  public void clearSshCancelsOnlySshGroup() throws Exception {
    // An ssh event with user and rhost is grouped under sshGroup, while sshin is not. Clearing
    // removes only the group notification and its keys, keeping since.
    NotifyJob.showEvent(app, new JSONObject().put("id", "a").put("kind", "ssh").put("user", "u").put("rhost", "h"));
    NotifyJob.showEvent(app, new JSONObject().put("id", "b").put("kind", "sshin"));
    prefs("notify").edit().putString("since", "s").commit();
    NotifyJob.clearSshNotifications(app);
    assertEquals(1, shadowOf(nm).size());
    assertNotNull(shown("b"));
    assertEquals(Set.of("since"), prefs("notify").getAll().keySet());
  }
}
