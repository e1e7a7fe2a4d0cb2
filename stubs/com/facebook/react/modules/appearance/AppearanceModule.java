/* Stand-in for React Native's AppearanceModule: tells JS when the colour scheme changes. */
package com.facebook.react.modules.appearance;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import unnamed.DarkModeChecker;
import unnamed.ModuleName;

/**
 * Unlike React Native's module, this stub offers JS no getColorScheme or setColorScheme.
 */
@ModuleName(name = "Appearance")
public class AppearanceModule {
  private final ReactContext context;
  private String colorScheme;

  public AppearanceModule(ReactContext context) {
    this.context = context;
    colorScheme = scheme(context);
  }

  private static String scheme(Context ctx) {
    return DarkModeChecker.isDarkMode(ctx) ? "dark" : "light";
  }

  public void onConfigurationChanged(Activity activity) {
    String now = scheme(activity);
    if (now.equals(colorScheme)) return;
    colorScheme = now;
    Map<String, Object> data = new HashMap<>();
    data.put("colorScheme", now);
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("appearanceChanged", data);
  }
}
