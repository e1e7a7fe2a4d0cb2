/*
 * Connects the JS side to native features through the most recently constructed module instance.
 * Native code pushes notification taps in through that static instance. JS calls are forwarded to
 * NotifyJob and PinLockManager, and the module itself acts as the lock result callback. As a
 * result, PIN setup, unlock, cancel and forgotten-PIN outcomes all return to JS as "MgtLock"
 * strings.
 */
package com.dalbeto.mgt;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import unnamed.LockResultCallback;
import unnamed.ModuleName;
import unnamed.PinLockManager;

/**
 * Native module "MgtModule": hands notification taps (extras "open", "id") to JS, and lets JS reach
 * the notification job and the app lock. Lock results reach JS as the event "MgtLock".
 */
@ModuleName(name = "MgtModule")
public final class MgtModule implements LockResultCallback {
  /**
   * Each constructor overwrites this field, so deliverIntent reaches the latest module. It is
   * volatile so that the write is visible to whichever thread calls deliverIntent.
   */
  private static volatile MgtModule instance;
  private final ReactApplicationContext context;

  public MgtModule(ReactApplicationContext context) {
    this.context = context;
    instance = this;
  }

  /** Emits "MgtIntent" {open, id} through the live module's context; nothing without one. */
  public static void deliverIntent(Intent intent) {
    MgtModule module = instance;
    // A tap that arrives before any module has been constructed is dropped, not queued.
    if (module == null) return;
    Map<String, Object> data = new HashMap<>();
    // Missing extras become null values in the emitted map.
    data.put("open", intent.getStringExtra("open"));
    data.put("id", intent.getStringExtra("id"));
    module.emit("MgtIntent", data);
  }

  private void emit(String event, Object data) {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
  }

  @ReactMethod
  public void scheduleJob() {
    NotifyJob.scheduleJob(context);
  }

  @ReactMethod
  public void logout() {
    NotifyJob.logout(context);
  }

  @ReactMethod
  public void clearSshNotifications() {
    NotifyJob.clearSshNotifications(context);
  }

  /**
   * As a blocking synchronous method, it hands the boolean straight back to JS instead of
   * resolving asynchronously.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean hasPin() {
    return new PinLockManager(context).hasPin();
  }

  @ReactMethod
  public void showPinSetupDialog() {
    Activity activity = context.getCurrentActivity();
    // With no current activity there is nothing to host a dialog, so the call is ignored and no
    // event is emitted.
    if (activity == null) return;
    // Dialogs must be built on the UI thread, while React methods are invoked off it.
    activity.runOnUiThread(() -> new PinLockManager(context).showPinSetupDialog(activity, this));
  }

  @ReactMethod
  public void promptUnlock() {
    Activity activity = context.getCurrentActivity();
    if (activity == null) return;
    // Success emits "unlocked" and cancellation emits "cancel" through these lambdas, while this
    // module is handed over as the result callback.
    activity.runOnUiThread(() -> new PinLockManager(context)
        .promptUnlock(activity, () -> emit("MgtLock", "unlocked"), () -> emit("MgtLock", "cancel"), this));
  }

  @Override
  public void onResult(boolean enabled) {
    // Reports the PIN setup outcome: "on" when the lock ended up enabled, "off" otherwise.
    emit("MgtLock", enabled ? "on" : "off");
  }

  /** Forgot PIN. */
  @Override
  public void run() {
    emit("MgtLock", "forgot");
  }
}
