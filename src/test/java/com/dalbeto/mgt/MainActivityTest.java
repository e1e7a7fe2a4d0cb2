/*
 * Drives MainActivity under Robolectric and checks what it forwards to the React host and context
 * that MainApplication holds. Each test calls launch() first, then reads host state or counts
 * entries in ctx.calls. Each entry there is an Object[] that begins with the method or event name
 * and continues with its arguments. count() and last() are therefore the main way the tests
 * observe forwarding. Some tests replace ReactNativeFeatureFlags.flags; restoreFlags puts back the
 * value captured when the test instance was built, so later tests start from the same flags.
 */
package com.dalbeto.mgt;

import static com.facebook.react.common.LifecycleState.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.runtime.ReactHostImpl;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Captured when JUnit creates the test instance, which happens before the test body can swap the
   * flags.
   */
  private final FeatureFlags flags = ReactNativeFeatureFlags.flags;
  private ActivityController<MainActivity> c;
  private MainActivity a;
  private ReactHostImpl host;
  private ReactContext ctx;

  @After
  public void restoreFlags() {
    ReactNativeFeatureFlags.flags = flags;
  }

  /**
   * setup() takes the activity through create, start and resume. ctx is read once here, so later
   * changes to the host's context are not seen through it.
   */
  private void launch() {
    c = Robolectric.buildActivity(MainActivity.class).setup();
    a = c.get();
    host = ((MainApplication) a.getApplication()).getReactHost();
    ctx = host.getCurrentReactContext();
  }

  private void debuggable() {
    // Uses |= so other application flags stay set. The tests that need it call it before launch(),
    // because the activity is built there.
    RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
  }

  private int bg() {
    // The cast fails with ClassCastException if the background is not a ColorDrawable.
    return ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor();
  }

  private HostHolder holder() {
    return a.reactActivityDelegate.hostHolder;
  }

  private View content() {
    // The first child of the content frame, which is the view the activity set as its content.
    return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** Context calls starting with these values. */
  private int count(Object... prefix) {
    // A call matches when it has at least as many elements as the prefix and each leading pair is
    // deepEquals. For example, count("emit", "url") matches ["emit", "url", {url=…}]. Arrays such
    // as the permission String[] and int[] compare by contents. An empty prefix counts every call.
    int n = 0;
    // Iterates while holding the list's monitor, so writers that lock the same list cannot change
    // it mid-loop.
    synchronized (ctx.calls) {
      for (Object[] call : ctx.calls) {
        boolean same = call.length >= prefix.length;
        for (int k = 0; same && k < prefix.length; k++) same = Objects.deepEquals(call[k], prefix[k]);
        if (same) n++;
      }
    }
    return n;
  }

  private List<Object> last(int back) {
    // last(1) is the newest call and last(2) the one before it. The call is wrapped in a List so
    // assertEquals compares it element by element.
    return List.of(ctx.calls.get(ctx.calls.size() - back));
  }

  private static boolean logged(String tag, String text) {
    // A substring match against any message logged under the tag.
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
  }

  private boolean up(int code) {
    // Returns whether the activity consumed the key-up.
    return a.onKeyUp(code, new KeyEvent(ACTION_UP, code));
  }

  private void settle() {
    // Advances the main looper by 200 ms and runs what was posted in that time. The double-R test
    // uses this to let the wait for a second press lapse.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
  }

  private void stopped() throws Exception {
    // Blocks until a no-op submitted to host.executor completes, so the stop work the activity
    // queued there can be asserted on afterwards.
    host.executor.submit(() -> null).get();
  }

  // The launch through MainApplication.
  @Test
  public void launchesTheReactSurface() {
    // After launch, the surface's root view is the activity content, and the host is resumed with
    // this activity as current.
    launch();
    assertEquals(0xFFF3F4F6, bg());
    assertEquals(0xFFFFFFFF, a.getWindow().getNavigationBarColor());
    assertSame(holder().surface.viewRef.get(), content());
    assertEquals(RESUMED, host.lifecycleHolder.state);
    assertSame(a, host.getCurrentActivity());
  }

  @Test
  @Config(qualifiers = "night")
  public void darkModeColours() {
    launch();
    assertEquals(0xFF0F1115, bg());
    assertEquals(0xFF1A1D23, a.getWindow().getNavigationBarColor());
  }

  @Test
  public void newIntentReachesJs() {
    launch();
    // One intent carries a VIEW URI and two string extras.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mgt://pay/1")).putExtra("open", "daily").putExtra("id", "7");
    // That intent yields three separate records: a url event, the raw onNewIntent, and an
    // MgtIntent event with the extras as a map.
    c.newIntent(intent);
    assertEquals(1, count("emit", "url", Map.of("url", "mgt://pay/1")));
    assertEquals(1, count("onNewIntent", a, intent));
    assertEquals(1, count("emit", "MgtIntent", Map.of("open", "daily", "id", "7")));
    assertSame(intent, a.getIntent());
    assertSame(intent, MainActivity.launchIntent);
  }

  @Test
  public void urlEventOnlyForViewOrNfcWithData() {
    launch();
    // SEND with data and VIEW without data emit no url event, while an NDEF_DISCOVERED intent with
    // data does. All three still reach onNewIntent.
    c.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("mgt://a")));
    c.newIntent(new Intent(Intent.ACTION_VIEW));
    assertEquals(0, count("emit", "url"));
    c.newIntent(new Intent("android.nfc.action.NDEF_DISCOVERED", Uri.parse("mgt://tag")));
    assertEquals(1, count("emit", "url", Map.of("url", "mgt://tag")));
    assertEquals(3, count("onNewIntent"));
  }

  // Intents and activity events without a React context: soft errors, nothing forwarded.
  @Test
  public void withoutContextCallsAreSoftErrors() {
    launch();
    // A fresh ReactHostImpl has no current context, so each forwarding method below logs a soft
    // error instead of recording a call.
    holder().reactHost = new ReactHostImpl(a, List.of(), false);
    a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mgt://x")));
    a.onActivityResult(1, 0, null);
    a.onWindowFocusChanged(true);
    a.onUserLeaveHint();
    for (String m : new String[] {"onNewIntent", "onActivityResult", "onWindowFocusChange"}) {
      assertTrue(m, logged("ReactNative", "Tried to access " + m + " while context is not ready"));
    }
  }

  @Test
  public void hostFollowsTheLifecycle() throws Exception {
    launch();
    // Installed so the test can check that resume hands the observer the window and destroy clears
    // it.
    host.frameTimingsObserver = new FrameTimingsObserver();
    assertSame(a, host.backPressDelegate);
    // Even with the resume from launch() plus this extra call, only one onHostResume with the
    // activity is recorded.
    a.onResume();
    assertEquals(1, count("onHostResume", a));
    c.pause();
    assertEquals(1, count("onHostPause"));
    // A pause moves the host to BEFORE_RESUME and drops the activity as back-press delegate.
    assertEquals(BEFORE_RESUME, host.lifecycleHolder.state);
    assertNull(host.backPressDelegate);
    c.resume();
    assertEquals(2, count("onHostResume", a));
    assertSame(a.getWindow(), host.frameTimingsObserver.window);
    // Read before destroy, because destroy tears the surface down.
    int id = holder().surface.surfaceHandler.getSurfaceId();
    c.pause().stop().destroy();
    // The surface stop runs on the host executor, so the test waits for it before checking the
    // stopSurface call, the log line and the empty attached set.
    stopped();
    assertEquals(1, count("stopSurface", id));
    assertTrue(host.logger.lines.contains("stopSurface(surfaceId = " + id + "): Execute"));
    assertTrue(host.attachedSurfaces.isEmpty());
    assertEquals(1, count("onHostDestroy"));
    assertEquals(2, count("onHostPause"));
    assertEquals(BEFORE_CREATE, host.lifecycleHolder.state);
    assertNull(host.getCurrentActivity());
    assertNull(host.frameTimingsObserver.window);
  }

  @Test
  public void pauseFromBeforeCreateAndIdentityCheck() {
    launch();
    // From BEFORE_CREATE, onPause first records an onHostResume with the activity, then the pause.
    host.lifecycleHolder.state = BEFORE_CREATE;
    a.onPause();
    assertEquals(List.of("onHostResume", a), last(2));
    assertEquals(List.of("onHostPause"), last(1));
    // When another activity is current, onPause fails an assertion with the default flags. With
    // all three flags true it only logs.
    host.setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
    assertThrows(AssertionError.class, a::onPause);
    ReactNativeFeatureFlags.flags = new FeatureFlags(true, true, true);
    a.onPause();
    assertTrue(logged("ReactHost", "Pausing an activity that is not the current activity"));
  }

  @Test
  public void destroyTearsDownOnlyTheCurrentActivitysHost() throws Exception {
    launch();
    MainActivity first = a;
    launch();
    host.reactInstanceTaskRef.set(Task.DEFAULT); // no instance: the stop is dropped
    // Destroying the older activity leaves the host resumed, with the second activity still
    // current and no onHostDestroy.
    first.onDestroy();
    stopped();
    assertTrue(logged("ReactNative", "reactInstance is null"));
    assertEquals(0, count("onHostDestroy"));
    assertEquals(RESUMED, host.lifecycleHolder.state);
    assertSame(a, host.getCurrentActivity());
    // Without a host on the surface, no stopSurface is issued. The host is still paused and
    // destroyed, and the holder drops the surface.
    holder().surface.host = null;
    a.onDestroy();
    stopped();
    assertTrue(logged("ReactNative", "no ReactHost is attached"));
    assertNull(holder().surface);
    assertEquals(0, count("stopSurface"));
    assertEquals(List.of("onHostPause"), last(2));
    assertEquals(List.of("onHostDestroy"), last(1));
    assertEquals(BEFORE_CREATE, host.lifecycleHolder.state);
  }

  @Test
  public void withoutBridgelessTheRootViewIsMountedUntilDestroy() {
    // With all three flags false, content is a RootViewHolder, there is no React context, and back
    // finishes the activity directly.
    ReactNativeFeatureFlags.flags = new FeatureFlags(false, false, false);
    launch();
    RootViewHolder root = (RootViewHolder) content();
    assertTrue(root.mounted);
    assertNull(host.getCurrentReactContext());
    a.onBackPressed();
    assertTrue(a.isFinishing());
    c.pause().stop().destroy();
    assertFalse(root.mounted);
    assertNull(holder().rootViewHolder);
  }

  @Test
  public void backGoesToJsThenToTheDefaultHandler() {
    launch();
    // Back is first offered to JS as a hardwareBackPress event. The activity finishes only when
    // the JS side calls the default handler.
    a.onBackPressed();
    assertEquals(1, count("emit", "hardwareBackPress"));
    assertFalse(a.isFinishing());
    ctx.getNativeModule(DeviceEventManagerModule.class).invokeDefaultBackPressHandler();
    assertTrue(a.isFinishing());
  }

  @Test
  public void backWithoutEventModuleFinishes() {
    launch();
    // Without the event module nothing can be emitted, so back falls through to finishing.
    ctx.modules.removeIf(m -> m instanceof DeviceEventManagerModule);
    a.onBackPressed();
    assertEquals(0, count("emit", "hardwareBackPress"));
    assertTrue(a.isFinishing());
  }

  @Test
  public void devKeysOpenTheMenuAndDoubleRIsConsumed() {
    debuggable();
    launch();
    KeyEvent ff = new KeyEvent(ACTION_DOWN, KEYCODE_MEDIA_FAST_FORWARD);
    // Key-down on fast-forward is consumed and marked for tracking, which is what lets a long
    // press be delivered for it.
    assertTrue(a.onKeyDown(ff.getKeyCode(), ff));
    assertNotEquals(0, ff.getFlags() & FLAG_START_TRACKING);
    assertTrue(a.onKeyLongPress(KEYCODE_BACK, ff));
    assertTrue(host.devMenuHandler.isShown());
    // Once the menu is open, MENU is consumed. Two R presses in a row are reloads: only the second
    // is consumed.
    assertTrue(up(KEYCODE_MENU));
    assertFalse(up(KEYCODE_R));
    assertTrue(up(KEYCODE_R));
  }

  @Test
  public void doubleRWindowAndTextFields() {
    debuggable();
    launch();
    // Before any menu is shown, MENU up is not consumed.
    assertFalse(up(KEYCODE_MENU));
    assertTrue(a.onKeyLongPress(KEYCODE_MEDIA_FAST_FORWARD, null));
    DoubleTapReloadRecognizer t = holder().doubleTapReloadRecognizer;
    assertFalse(up(KEYCODE_R));
    // After 200 ms the recognizer is no longer waiting, so the next R counts as a first press
    // again.
    settle();
    assertFalse(t.waitingForSecondPress);
    assertFalse(up(KEYCODE_R));
    settle();
    // With a text field focused, even two quick R presses are left to the field.
    shadowOf(a).setCurrentFocus(new EditText(a));
    assertFalse(up(KEYCODE_R));
    assertFalse(up(KEYCODE_R));
  }

  @Test
  public void releaseHandlerOpensNoMenu() {
    launch();
    // Without FLAG_DEBUGGABLE, the host's handler is a RedBoxHandler and a long press opens
    // nothing.
    assertTrue(host.devMenuHandler instanceof RedBoxHandler);
    assertFalse(a.onKeyLongPress(KEYCODE_BACK, null));
  }

  @Test
  public void permissionResultGoesToTheAskingModule() {
    launch();
    PermissionsModule module = ctx.getNativeModule(PermissionsModule.class);
    String[] cam = {"android.permission.CAMERA"};
    // The module passed here is the listener for the result. The system request keeps code 7.
    a.requestPermissions(cam, 7, module);
    assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
    a.onRequestPermissionsResult(7, cam, new int[] {0});
    assertEquals(1, count("onRequestPermissionsResult", 7, cam, new int[] {0}));
    // The listener is cleared after one result.
    assertNull(a.reactActivityDelegate.permissionListener);
  }

  @Test
  public void localNetworkDeniedAndResultsHeldUntilResume() {
    launch();
    PermissionsModule module = ctx.getNativeModule(PermissionsModule.class);
    String[] local = {"android.permission.ACCESS_LOCAL_NETWORK"};
    // This permission is answered at once with -1 (PERMISSION_DENIED) and never reaches the system
    // request.
    a.requestPermissions(local, 3, module);
    assertEquals(1, count("onRequestPermissionsResult", 3, local, new int[] {-1}));
    assertNull(shadowOf(a).getLastRequestedPermission());
    // While paused, results are held rather than forwarded.
    c.pause();
    String[] cam = {"android.permission.CAMERA"};
    a.requestPermissions(cam, 8, module);
    a.onRequestPermissionsResult(8, cam, new int[] {-1});
    // Two results arrive while paused. On resume only the later one (code 9) is delivered, even
    // though code 8 was requested, and the held slot is then empty.
    a.onRequestPermissionsResult(9, cam, new int[] {0});
    assertEquals(1, count("onRequestPermissionsResult"));
    c.resume();
    assertEquals(1, count("onRequestPermissionsResult", 9, cam, new int[] {0}));
    assertEquals(2, count("onRequestPermissionsResult"));
    assertNull(a.reactActivityDelegate.pendingPermission);
  }

  @Test
  public void activityEventsAndConfigurationReachTheContext() {
    launch();
    Intent data = new Intent();
    a.onActivityResult(3, Activity.RESULT_OK, data);
    a.onWindowFocusChanged(false);
    a.onUserLeaveHint();
    // Activity result, focus change and leave hint are each forwarded once with their arguments.
    assertEquals(1, count("onActivityResult", a, 3, Activity.RESULT_OK, data));
    assertEquals(1, count("onWindowFocusChange", false));
    assertEquals(1, count("onUserLeaveHint", a));
    settle();
    RuntimeEnvironment.setQualifiers("+night");
    RuntimeEnvironment.setFontScale(1.3f);
    c.configurationChange(); // handled in place: the manifest's configChanges
    assertSame(a, c.get());
    // A night-mode change emits appearanceChanged with dark, and the font scale change requests a
    // layout of the content view.
    assertEquals(1, count("emit", "appearanceChanged", Map.of("colorScheme", "dark")));
    assertTrue(content().isLayoutRequested());
  }

  @Test
  public void relayoutOnlyOnAFontScaleChangeWithTheFlag() {
    launch();
    // Two changes with an unchanged configuration request no layout after the earlier one is
    // settled.
    a.onConfigurationChanged(a.getResources().getConfiguration());
    settle();
    a.onConfigurationChanged(a.getResources().getConfiguration());
    assertFalse(content().isLayoutRequested());
    // With flags built from true, false, false, a font scale change to 2 neither requests layout
    // nor emits appearanceChanged.
    ReactNativeFeatureFlags.flags = new FeatureFlags(true, false, false);
    RuntimeEnvironment.setFontScale(2f);
    a.onConfigurationChanged(a.getResources().getConfiguration());
    assertFalse(content().isLayoutRequested());
    assertEquals(0, count("emit", "appearanceChanged"));
  }

  @Test
  public void firstFontScaleChangeBackToTheDefaultRelaysOut() {
    FontScaleHolder.refreshFontScale(new ReactContext(RuntimeEnvironment.getApplication())); // a fresh process: 1.0
    RuntimeEnvironment.setFontScale(1.3f);
    launch();
    settle();
    RuntimeEnvironment.setFontScale(1f);
    // The final scale equals the one FontScaleHolder was refreshed with before launch, yet
    // changing it from the launch scale of 1.3 still requests layout.
    c.configurationChange();
    assertTrue(content().isLayoutRequested());
  }

  // JS reaches the notification job through the module, as the host registers it.
  @Test
  public void jsSchedulesClearsAndLogsOutThroughTheModule() {
    launch();
    // The module is looked up by name in the host instance, the same way JS reaches it.
    MgtModule module = (MgtModule) host.reactInstance.getNativeModule("MgtModule");
    JobScheduler js = a.getSystemService(JobScheduler.class);
    SharedPreferences notify = a.getSharedPreferences("notify", 0);
    // Seeds one sshGroup entry next to since. The SSH clear removes only the former, and logout
    // removes both and cancels job 4201.
    notify.edit().putInt("sshGroup:u@h", 2).putString("since", "s").commit();
    module.scheduleJob();
    module.clearSshNotifications();
    assertNotNull(js.getPendingJob(4201));
    assertEquals(Set.of("since"), notify.getAll().keySet());
    module.logout();
    assertNull(js.getPendingJob(4201));
    assertTrue(notify.getAll().isEmpty());
  }
}
