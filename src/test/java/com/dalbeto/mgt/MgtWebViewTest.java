/*
 * Mounts the MgtWebView view through host.reactInstance.createView with html and script props,
 * then inspects the WebView through ShadowWebView. Field initialisers build a new activity, host
 * and context for each test instance. layout() calls the view's layout-change listeners by
 * reflection, and those listeners decide whether RESIZE is evaluated, so tests read
 * getLastEvaluatedJavascript to see their effect.
 */
package com.dalbeto.mgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ThemedContext;

@RunWith(RobolectricTestRunner.class)
public class MgtWebViewTest {
  /**
   * The script expected after a size change. The try/catch keeps a page without a map object from
   * throwing.
   */
  static final String RESIZE = "try{map.invalidateSize()}catch(e){}";
  MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  ReactHostImpl host = (ReactHostImpl) ((ReactApplication) activity.getApplication()).getReactHost();
  ReactApplicationContext context = (ReactApplicationContext) host.getCurrentReactContext();

  WebView mount(String script) {
    return (WebView) host.reactInstance.createView(new ThemedContext(context, activity), "MgtWebView", Map.of("html", "<p>", "script", script));
  }

  // The engine that sets a WebView's frame is absent here: call its layout listeners as a layout would.
  static void layout(WebView view, int... b) {
    // Reads View's private listener list. b holds the new left, top, right, bottom, then the old
    // four, in onLayoutChange order.
    for (View.OnLayoutChangeListener l : ReflectionHelpers.<List<View.OnLayoutChangeListener>>getField(
        ReflectionHelpers.getField(view, "mListenerInfo"), "mOnLayoutChangeListeners"))
      l.onLayoutChange(view, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
  }

  @Test
  public void jsGetsAPageThatSendsOpen() {
    WebView view = mount("init()");
    // The id set here is the target of the event that open() emits.
    view.setId(7);
    ShadowWebView page = shadowOf(view);
    WebSettings s = view.getSettings();
    assertTrue(s.getJavaScriptEnabled());
    // JavaScript is on, while file access, content access and DOM storage are all off.
    assertFalse(s.getAllowFileAccess() || s.getAllowContentAccess() || s.getDomStorageEnabled());
    // The html prop is loaded as data under a fixed base URL, and the script prop is evaluated
    // afterwards.
    assertEquals("https://app.example/<p>", page.getLastLoadDataWithBaseURL().baseUrl + page.getLastLoadDataWithBaseURL().data);
    assertEquals("init()", page.getLastEvaluatedJavascript());
    // One bridge object is registered under both names.
    assertSame(page.getJavascriptInterface("Android"), page.getJavascriptInterface("MgtMap"));
    ((unnamed.MgtJsBridge) page.getJavascriptInterface("MgtMap")).open("x");
    assertArrayEquals(new Object[] {"receiveEvent", 7, "topOpen", Map.of("data", "x")}, context.calls.get(context.calls.size() - 1));
    // Dropping the view destroys the WebView and removes both interface names.
    host.reactInstance.dropView(view);
    assertTrue(page.wasDestroyCalled());
    assertNull(page.getJavascriptInterface("MgtMap"));
    assertNull(page.getJavascriptInterface("Android"));
  }

  @Test
  public void resizeRedrawsMapTouchKeepsGestureEmptyScriptSkipped() {
    // The parent subclass records the last disallow request so the touch check can read it.
    boolean[] disallowed = {false};
    FrameLayout parent = new FrameLayout(activity) {
      @Override
      public void requestDisallowInterceptTouchEvent(boolean disallow) { disallowed[0] = disallow; }
    };
    WebView view = mount("");
    ShadowWebView page = shadowOf(view);
    // An empty script is not evaluated at all.
    assertNull(page.getLastEvaluatedJavascript());
    // The first layout, from zero to 100x100, evaluates RESIZE.
    layout(view, 0, 0, 100, 100, 0, 0, 0, 0);
    assertEquals(RESIZE, page.getLastEvaluatedJavascript());
    view.evaluateJavascript("moved", null);
    // A move by 5 that keeps the 100x100 size evaluates nothing, so the marker script stays last.
    layout(view, 5, 5, 105, 105, 0, 0, 100, 100);
    assertEquals("moved", page.getLastEvaluatedJavascript());
    // Height shrinks from 100 to 90, so RESIZE runs again.
    layout(view, 5, 5, 105, 95, 5, 5, 105, 105);
    assertEquals(RESIZE, page.getLastEvaluatedJavascript());
    parent.addView(view);
    // ACTION_DOWN makes the view ask its parent not to intercept touches, so the parent cannot
    // take over the gesture.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertTrue(disallowed[0]);
  }
}
