package com.dalbeto.mgt;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import unnamed.ModuleName;

/** Native module "MgtModule": hands notification taps (extras "open", "id") to JS. */
@ModuleName(name = "MgtModule")
public final class MgtModule {
  private static volatile MgtModule instance;
  private final ReactApplicationContext context;

  public MgtModule(ReactApplicationContext context) {
    this.context = context;
    instance = this;
  }

  /** Emits "MgtIntent" {open, id} through the live module's context; nothing without one. */
  public static void deliverIntent(Intent intent) {
    MgtModule module = instance;
    if (module == null) return;
    Map<String, Object> data = new HashMap<>();
    data.put("open", intent.getStringExtra("open"));
    data.put("id", intent.getStringExtra("id"));
    module.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("MgtIntent", data);
  }
}
