/* Stand-in for React Native's SimpleViewManager: what the host stand-in calls to make a native view. */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

import unnamed.ThemedContext;

public abstract class SimpleViewManager<T extends View> {
  public abstract String getName();

  public abstract T createViewInstance(ThemedContext reactContext);

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public void onDropViewInstance(T view) {
  }
}
