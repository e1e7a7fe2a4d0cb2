/* Stand-in for React Native's DeviceEventManagerModule: device events to JS, and JS's default back handling. */
package com.facebook.react.modules.core;

import android.net.Uri;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.HashMap;
import java.util.Map;

import unnamed.BackPressDelegate;
import unnamed.ModuleName;

@ModuleName(name = "DeviceEventManager")
public class DeviceEventManagerModule {
  /** The JS module that receives device events. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }

  private final ReactContext context;
  private final ReactHostImpl host;

  public DeviceEventManagerModule(ReactContext context, ReactHostImpl host) {
    this.context = context;
    this.host = host;
  }

  public void emitNewIntentReceived(Uri uri) {
    Map<String, Object> data = new HashMap<>();
    data.put("url", uri.toString());
    context.getJSModule(RCTDeviceEventEmitter.class).emit("url", data);
  }

  public void emitHardwareBackPressed() {
    context.getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
  }

  /** Called by JS when no JS handler took the back press. */
  public void invokeDefaultBackPressHandler() {
    BackPressDelegate handler = host.backPressDelegate;
    if (handler != null) handler.backPressedWithoutCallback();
  }
}
