/*
 * Stand-in for React Native's ReactContext (the React host is not rebuilt here). It keeps the
 * native modules the host stand-in gives it and records, in order, every call that would reach the
 * React runtime or JavaScript, so that a run can read what the app sent. It runs no JavaScript.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
  /** Each entry is a call: its method name, then its arguments. */
  public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
  /** The native modules, filled by the host stand-in. */
  public final List<Object> modules = new ArrayList<>();
  public Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void record(Object... call) {
    calls.add(call);
  }

  public <T> T getNativeModule(Class<T> type) {
    for (Object module : modules) if (type.isInstance(module)) return type.cast(module);
    return null;
  }

  /** A JavaScript module: every call on it is recorded as it would be sent to JS. */
  public <T> T getJSModule(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      List<Object> call = new ArrayList<>();
      call.add(method.getName());
      if (args != null) Collections.addAll(call, args);
      calls.add(call.toArray());
      return null;
    }));
  }

  public void onNewIntent(Activity activity, Intent intent) { record("onNewIntent", activity, intent); }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    record("onActivityResult", activity, requestCode, resultCode, data);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    record("onHostResume", activity);
  }

  public void onHostPause() { record("onHostPause"); }

  public void onHostDestroy() { record("onHostDestroy"); }

  public void onWindowFocusChange(boolean hasFocus) { record("onWindowFocusChange", hasFocus); }

  public void onUserLeaveHint(Activity activity) { record("onUserLeaveHint", activity); }
}
