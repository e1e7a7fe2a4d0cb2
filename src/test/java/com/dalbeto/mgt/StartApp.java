/*
 * Starts MainActivity through setup() and prints what the app holds: application class, resumed
 * state, window and navigation bar colours as 8-digit hex, and whether the content view is the
 * surface root (with its surface id and app key). It then prints the host lifecycle state and
 * current activity, followed by every recorded React context call. It asserts nothing, so it fails
 * only when a step throws.
 */
package com.dalbeto.mgt;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.runtime.ReactHostImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HostHolder;
import unnamed.SurfaceBinding;

/** The README's start command: starts the app under Robolectric and prints what it holds. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactHostImpl host = app.getReactHost();
    View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    SurfaceBinding surface = activity.reactActivityDelegate.hostHolder.surface;
    System.out.println("application: " + app.getClass().getName());
    System.out.println("activity: MainActivity, " + (activity.isResumed() ? "resumed" : "not resumed"));
    System.out.printf("window background: 0x%08X%n", ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    System.out.printf("navigation bar: 0x%08X%n", activity.getWindow().getNavigationBarColor());
    System.out.println("content view: " + content.getClass().getName()
        + (content == surface.viewRef.get() ? " (root view of surface " + surface.surfaceHandler.getSurfaceId() + ", app \"" + surface.appKey + "\")" : ""));
    System.out.println("host: lifecycle " + host.lifecycleHolder.state + ", current activity " + (host.getCurrentActivity() == activity ? "this MainActivity" : host.getCurrentActivity()));
    System.out.println("React context calls:");
    // deepToString prints array arguments by their contents.
    for (Object[] call : host.getCurrentReactContext().calls) System.out.println("  " + Arrays.deepToString(call));
  }
}
