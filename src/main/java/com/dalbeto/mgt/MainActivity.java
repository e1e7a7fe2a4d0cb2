/*
 * Hosts a React Native screen and passes the Android activity callbacks to the ReactHostImpl held
 * in the delegate's HostHolder. These cover intents, activity results, back presses, lifecycle,
 * keys, window focus, configuration and permissions. This happens when the bridgeless feature flag
 * is on; otherwise the base activity handles them. The constructor builds an ActivityDelegate that
 * points back at this activity, and onCreate runs its create task; most later callbacks call
 * requireNonNull on hostHolder, so it must be set by then. Pause, resume and destroy move a shared
 * LifecycleHolder state between BEFORE_CREATE, BEFORE_RESUME and RESUMED. Permission results that
 * arrive outside RESUMED are parked on the delegate until onResume replays them.
 */
package com.dalbeto.mgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.modules.appearance.AppearanceModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import unnamed.Asserts;
import unnamed.StopSurfaceTask;
import unnamed.ModuleName;
import unnamed.ResultHandler;
import unnamed.FeatureFlags;
import unnamed.LifecycleHolder;
import unnamed.AppCompatStateProvider;
import unnamed.BaseActivity;
import unnamed.DelayedRunnable;
import unnamed.ContextListener;
import unnamed.HostHolder;
import unnamed.DevMenuHandler;
import unnamed.RedBoxHandler;
import unnamed.ReactLogger;
import unnamed.DelegateCreateTask;
import unnamed.ErrorReporter;
import unnamed.BackPressDelegate;
import unnamed.PendingPermissionRequest;
import unnamed.ActivityDelegate;
import unnamed.FLog;
import unnamed.BackCallback;
import unnamed.TaskExecutors;
import unnamed.PermissionAwareHost;
import unnamed.RootViewHolder;
import unnamed.SurfaceBinding;
import unnamed.StopSurfaceCallable;
import unnamed.FontScaleHolder;
import unnamed.DarkModeChecker;
import unnamed.LocaleWrapper;
import unnamed.ReactNativeFeatureFlags;
import unnamed.DoubleTapReloadRecognizer;

public final class MainActivity extends BaseActivity implements BackPressDelegate, PermissionAwareHost {

  /**
   * Every callback reads hostHolder from this delegate; the constructor creates it with its
   * activity field set to this instance.
   */
  public final ActivityDelegate reactActivityDelegate;

  /**
   * Latest intent seen by this activity, written in onCreate and in each onNewIntent. Because it
   * is static and volatile, other threads read the most recent write without holding an instance.
   */
  public static volatile Intent launchIntent;

  /**
   * Added to the back dispatcher only on API 36+ devices with a target SDK of 36+.
   * backPressedWithoutCallback turns it off briefly.
   */
  public final BackCallback backPressedCallback;

  public MainActivity() {
    // Saved state for the appcompat layer is registered under a fixed key before any lifecycle
    // callback can run.
    savedStateController.registry.registerProvider("androidx:appcompat", new AppCompatStateProvider(this));
    addContextAvailableListener(new ContextListener(this));
    backPressedCallback = new BackCallback(this);
    ActivityDelegate delegate = new ActivityDelegate();
    delegate.activity = this;
    reactActivityDelegate = delegate;
  }

  @Override
  public final void attachBaseContext(Context context) {
    super.attachBaseContext(LocaleWrapper.wrap(context));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Stored before initialize runs, so launchIntent is already set while the delegate's create
    // task executes.
    launchIntent = getIntent();
    // Passing null instead of savedInstanceState means super.onCreate never receives the saved
    // bundle to restore from.
    initialize(null);

    boolean isDarkMode = DarkModeChecker.isDarkMode(this);
    // Colours are chosen only by DarkModeChecker: the first value of each pair is used in dark
    // mode and the second otherwise. The window background and the navigation bar are then set
    // after the delegate exists.
    int backgroundColor = isDarkMode ? 0xFF0F1115 : 0xFFF3F4F6;
    int navigationBarColor = isDarkMode ? 0xFF1A1D23 : 0xFFFFFFFF;

    getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
    getWindow().setNavigationBarColor(navigationBarColor);
  }

  public final void initialize(Bundle savedInstanceState) {
    // The base activity is created before the delegate's create task. The finally block closes the
    // trace section even if the task throws, which keeps Trace begin/end calls balanced.
    super.onCreate(savedInstanceState);
    DelegateCreateTask createTask = new DelegateCreateTask(reactActivityDelegate);
    Trace.beginSection("ReactActivityDelegate.onCreate::init");
    try {
      createTask.run();
    } finally {
      Trace.endSection();
    }
    // Both the device and the app's target must be at least API 36. On other setups no dispatcher
    // callback is added, and back goes only through onBackPressed.
    if (Build.VERSION.SDK_INT >= 36 &&
        getApplicationInfo().targetSdkVersion >= 36) {
      backDispatcher.addCallback(
          this, backPressedCallback);
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    // handleNewIntent runs before setIntent, so getIntent() still returns the previous intent
    // during dispatch. The new intent is then stored, cached in launchIntent and handed to
    // MgtModule.
    handleNewIntent(intent);
    setIntent(intent);
    launchIntent = intent;
    MgtModule.deliverIntent(intent);
  }

  public final void handleNewIntent(Intent intent) {
    // In bridgeless mode with a host and a live context, the intent goes to JS and the React
    // context, and super.onNewIntent is skipped. If the context is not ready, a soft exception is
    // raised instead and super is still skipped. Only when the flag is off or no host exists does
    // the base class see the intent.
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    Objects.requireNonNull(intent);
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        ReactHostImpl reactHostInstance = (ReactHostImpl) reactHostRef;
        ReactContext reactContext = reactHostInstance.getCurrentReactContext();
        if (reactContext != null) {
          String action = intent.getAction();
          Uri data = intent.getData();
          // Only VIEW and NDEF_DISCOVERED intents that carry a data URI are emitted as a
          // new-intent event. For example, a VIEW intent with no data is not emitted but still
          // reaches reactContext.onNewIntent below.
          if (data != null && ("android.intent.action.VIEW".equals(action)
              || "android.nfc.action.NDEF_DISCOVERED".equals(action))) {
            DeviceEventManagerModule eventModule = reactContext.getNativeModule(DeviceEventManagerModule.class);
            if (eventModule != null) {
              eventModule.emitNewIntentReceived(data);
            }
          }
          reactContext.onNewIntent(reactHostInstance.getCurrentActivity(), intent);
          return;
        }
        reactHostInstance.raiseSoftException(
            "onNewIntent(intent = \"" + intent + "\")",
            "Tried to access onNewIntent while context is not ready",
            null);
        return;
      }
    }
    super.onNewIntent(intent);
  }

  @Override
  public final void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // super runs first. The result is then forwarded only in bridgeless mode when a host and a
    // ready context exist; a missing context raises a soft exception that names the call and its
    // arguments. In non-bridgeless mode nothing more happens here.
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        Activity activity = hostHolder.activity;
        ReactHostImpl reactHostInstance = (ReactHostImpl) reactHostRef;
        String callingMethod = "onActivityResult(activity = \"" + activity + "\", requestCode = \"" + requestCode
            + "\", resultCode = \"" + resultCode + "\", data = \"" + data + "\")";
        ReactContext reactContext = reactHostInstance.getCurrentReactContext();
        if (reactContext != null) {
          reactContext.onActivityResult(activity, requestCode, resultCode, data);
          return;
        }
        reactHostInstance.raiseSoftException(callingMethod, "Tried to access onActivityResult while context is not ready", null);
      }
    }
  }

  @Override
  public final void onBackPressed() {
    // JS receives a hardware back event when the live ReactInstance has a
    // DeviceEventManagerModule, looked up by the name in its ModuleName annotation. The default
    // back handling runs only if the host, the instance, the annotation or the module is missing.
    // JS can pass the press back through backPressedWithoutCallback, because onResume registers
    // this activity as the host's backPressDelegate.
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        ReactHostImpl reactHost = (ReactHostImpl) reactHostRef;
        UiThreadUtil.assertOnUiThread();
        ReactInstance reactInstance = reactHost.reactInstance;
        if (reactInstance != null) {
          ModuleName moduleName = DeviceEventManagerModule.class.getAnnotation(ModuleName.class);
          DeviceEventManagerModule eventModule = (DeviceEventManagerModule) (moduleName != null
              ? reactInstance.getNativeModule(moduleName.name()) : null);
          if (eventModule != null) {
            eventModule.emitHardwareBackPressed();
            return;
          }
        }
      }
    }
    super.onBackPressed();
  }

  @Override
  public final void backPressedWithoutCallback() {
    // The dispatcher callback is turned off first so super.onBackPressed does not route the press
    // back into it, which would send it to JS again. It is turned back on afterwards so the next
    // press reaches it.
    BackCallback callback = backPressedCallback;
    callback.setEnabled(false);
    super.onBackPressed();
    callback.setEnabled(true);
  }

  @Override
  public final void onPause() {
    // super runs first. Then the host's back delegate is cleared and the host checks that the
    // paused activity is its current one. Depending on a flag, a mismatch is either logged as a
    // warning or asserted.
    super.onPause();
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    FeatureFlags featureFlags = ReactNativeFeatureFlags.flags;
    if (featureFlags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        Activity pausedActivity = hostHolder.activity;
        ReactHostImpl reactHost = (ReactHostImpl) reactHostRef;
        reactHost.logger.log("onHostPause(activity)", null);
        Activity currentActivity = reactHost.getCurrentActivity();
        if (currentActivity != null) {
          boolean isCurrentActivity = pausedActivity == currentActivity;
          if (!isCurrentActivity) {
            String message = "Pausing an activity that is not the current activity, this is incorrect! Current activity: "
                + currentActivity.getClass().getSimpleName() + " Paused activity: MainActivity";
            if (featureFlags.skipActivityIdentityAssertionOnHostPause()) {
              FLog.w("ReactHost", "onHostPause(activity)", message);
            } else {
              Asserts.assertCondition(isCurrentActivity, message);
            }
          }
        }
        // The host's back delegate is cleared even if the activity check above failed with only a
        // warning.
        reactHost.backPressDelegate = null;
        LifecycleHolder lifecycleHolder = reactHost.lifecycleHolder;
        ReactContext reactContext = reactHost.getCurrentReactContext();
        ReactLogger logger = lifecycleHolder.logger;
        if (reactContext != null) {
          // RESUMED gets a pause. From
          // BEFORE_CREATE, a resume is sent before the pause, so listeners see a full cycle.
          // BEFORE_RESUME sends nothing.
          LifecycleState state = lifecycleHolder.state;
          if (state != LifecycleState.BEFORE_CREATE) {
            if (state == LifecycleState.RESUMED) {
              logger.log("ReactContext.onHostPause()", null);
              reactContext.onHostPause();
            }
          } else {
            logger.log("ReactContext.onHostResume()", null);
            reactContext.onHostResume(currentActivity);
            logger.log("ReactContext.onHostPause()", null);
            reactContext.onHostPause();
          }
        }
        // The state is set to BEFORE_RESUME even when no React context exists, so the next
        // onResume sees a non-RESUMED state and sends a resume.
        lifecycleHolder.state = LifecycleState.BEFORE_RESUME;
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // This activity becomes the host's back delegate and current activity, and the frame timing
    // observer is pointed at its window. onHostResume is sent only when the state is not already
    // RESUMED, so two resumes in a row send one event. The state is marked RESUMED even without a
    // context.
    ActivityDelegate delegate = reactActivityDelegate;
    HostHolder hostHolder = delegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    MainActivity activity = (MainActivity) hostHolder.activity;
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        ReactHostImpl reactHost = (ReactHostImpl) reactHostRef;
        reactHost.backPressDelegate = activity;
        reactHost.logger.log("onHostResume(activity)", null);
        reactHost.setCurrentActivity(activity);
        FrameTimingsObserver frameTimingsObserver = reactHost.frameTimingsObserver;
        if (frameTimingsObserver != null) {
          frameTimingsObserver.setCurrentWindow(activity.getWindow());
        }
        LifecycleHolder lifecycleHolder = reactHost.lifecycleHolder;
        ReactContext reactContext = reactHost.getCurrentReactContext();
        LifecycleState currentState = lifecycleHolder.state;
        LifecycleState resumed = LifecycleState.RESUMED;
        if (currentState != resumed) {
          if (reactContext != null) {
            lifecycleHolder.logger.log("ReactContext.onHostResume()", null);
            reactContext.onHostResume(activity);
          }
          lifecycleHolder.state = resumed;
        }
      }
    }
    // A permission result parked by onRequestPermissionsResult is replayed here, after the
    // lifecycle update, in both bridgeless and legacy modes. It is then cleared so it runs at most
    // once.
    PendingPermissionRequest pendingRequest = delegate.pendingPermission;
    if (pendingRequest != null) {
      pendingRequest.invoke(new Object[0]);
      delegate.pendingPermission = null;
    }
  }

  @Override
  public final void onDestroy() {
    // Surface teardown happens before the host lifecycle teardown. Both parts check the bridgeless
    // flag read once into featureFlags.
    super.onDestroy();
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    FeatureFlags featureFlags = ReactNativeFeatureFlags.flags;
    if (featureFlags.enableBridgelessArchitecture()) {
      // The surface is removed from attachedSurfaces under that list's lock, the same lock
      // onConfigurationChanged iterates under. Stopping it is chained after the current
      // reactInstanceTaskRef task on the host's executor, and the final ResultHandler runs
      // immediately on completion. The surface reference is cleared even if no host was attached.
      SurfaceBinding surface = hostHolder.surface;
      if (surface != null) {
        ReactHostImpl surfaceHost = surface.getReactHost();
        if (surfaceHost == null) {
          ErrorReporter.report(new IllegalStateException("Trying to call ReactSurface.stop(), but no ReactHost is attached."));
        } else {
          String callingMethod = "stopSurface(surfaceId = " + surface.surfaceHandler.getSurfaceId() + ")";
          surfaceHost.logger.log(callingMethod, "Schedule");
          surfaceHost.logger.log("detachSurface(surfaceId = " + surface.surfaceHandler.getSurfaceId() + ")", null);
          synchronized (surfaceHost.attachedSurfaces) {
            surfaceHost.attachedSurfaces.remove(surface);
          }
          ExecutorService executor = surfaceHost.executor;
          StopSurfaceCallable stopCallable = new StopSurfaceCallable(surfaceHost, callingMethod, surface);
          surfaceHost.reactInstanceTaskRef.get()
              .continueWithTask(new StopSurfaceTask(surfaceHost, callingMethod, stopCallable), executor)
              .continueWith(new ResultHandler(), TaskExecutors.IMMEDIATE);
        }
      }
      hostHolder.surface = null;
    } else {
      // Legacy path: the root view is marked unmounted and dropped. This must happen on the UI
      // thread.
      RootViewHolder rootViewHolder = hostHolder.rootViewHolder;
      if (rootViewHolder != null) {
        UiThreadUtil.assertOnUiThread();
        rootViewHolder.mounted = false;
        hostHolder.rootViewHolder = null;
      }
    }
    if (featureFlags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        Activity activity = hostHolder.activity;
        ReactHostImpl reactHost = (ReactHostImpl) reactHostRef;
        reactHost.logger.log("onHostDestroy(activity)", null);
        // Destroy events are sent only when this activity is still the host's current activity;
        // otherwise the host's state and current activity are left untouched.
        if (reactHost.getCurrentActivity() == activity) {
          ReactContext reactContext = reactHost.getCurrentReactContext();
          LifecycleHolder lifecycleHolder = reactHost.lifecycleHolder;
          ReactLogger logger = lifecycleHolder.logger;
          if (reactContext != null) {
            LifecycleState state = lifecycleHolder.state;
            // RESUMED gets a pause before destroy, BEFORE_RESUME only a
            // destroy, and BEFORE_CREATE nothing.
            if (state != LifecycleState.BEFORE_RESUME) {
              if (state == LifecycleState.RESUMED) {
                logger.log("ReactContext.onHostPause()", null);
                reactContext.onHostPause();
                logger.log("ReactContext.onHostDestroy()", null);
                reactContext.onHostDestroy();
              }
            } else {
              logger.log("ReactContext.onHostDestroy()", null);
              reactContext.onHostDestroy();
            }
          }
          // The state is reset to BEFORE_CREATE and the current activity is cleared even without a
          // context, so a later onPause sends a resume then a pause, and a later onResume sends a
          // fresh resume.
          lifecycleHolder.state = LifecycleState.BEFORE_CREATE;
          reactHost.setCurrentActivity(null);
          FrameTimingsObserver frameTimingsObserver = reactHost.frameTimingsObserver;
          if (frameTimingsObserver != null) {
            frameTimingsObserver.setCurrentWindow(null);
          }
        }
      }
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    Objects.requireNonNull(event);
    // A fast-forward key press is tracked only when bridgeless mode is on and a dev menu handler
    // exists. Tracking lets Android deliver onKeyLongPress for this key, which opens the dev menu.
    // Returning true consumes the press.
    if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      DevMenuHandler devMenuHandler = reactHostRef != null ? ((ReactHostImpl) reactHostRef).devMenuHandler : null;
      if (devMenuHandler != null) {
        event.startTracking();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    // A long press of back or fast-forward opens the dev menu, except when the handler is a
    // RedBoxHandler. Every other case falls through to the base class.
    if (((keyCode == KeyEvent.KEYCODE_BACK) ||
        (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) &&
        ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        DevMenuHandler devMenuHandler = ((ReactHostImpl) reactHostRef).devMenuHandler;
        if (devMenuHandler != null && !(devMenuHandler instanceof RedBoxHandler)) {
          devMenuHandler.showDevMenu();
          return true;
        }
      }
    }
    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    boolean bridgeless = ReactNativeFeatureFlags.flags.enableBridgelessArchitecture();
    DevMenuHandler devMenuHandler = null;
    if (bridgeless) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        devMenuHandler = ((ReactHostImpl) reactHostRef).devMenuHandler;
      }
    }
    // Keys are intercepted only while a non-RedBox dev menu handler reports isShown. In that case
    // menu is always consumed, and the second R press of a double tap is consumed; everything else
    // reaches super.
    if (devMenuHandler != null && devMenuHandler.isShown() && !(devMenuHandler instanceof RedBoxHandler)) {
      if (keyCode == KeyEvent.KEYCODE_MENU) {
        return true;
      }
      DoubleTapReloadRecognizer doubleTapReloadRecognizer = hostHolder.doubleTapReloadRecognizer;
      View currentFocus = hostHolder.activity.getCurrentFocus();
      boolean doubleTapped;
      // Pressing R twice within 200 ms outside of a text field counts as a double tap.
      if (keyCode == KeyEvent.KEYCODE_R && !(currentFocus instanceof EditText)) {
        // Example: the first R press arms the recognizer, schedules a DelayedRunnable 200 ms later
        // and falls through to super. A second R press while it is still armed disarms it and
        // returns true. R typed into an EditText never arms it.
        if (doubleTapReloadRecognizer.waitingForSecondPress) {
          doubleTapReloadRecognizer.waitingForSecondPress = false;
          doubleTapped = true;
        } else {
          doubleTapReloadRecognizer.waitingForSecondPress = true;
          new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(doubleTapReloadRecognizer), 200L);
          doubleTapped = false;
        }
      } else {
        doubleTapped = false;
      }
      if (doubleTapped) {
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    // super runs first. The focus change is forwarded only with a ready context; otherwise a soft
    // exception records the hasFocus value.
    super.onWindowFocusChanged(hasFocus);
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        ReactHostImpl reactHostInstance = (ReactHostImpl) reactHostRef;
        ReactContext reactContext = reactHostInstance.getCurrentReactContext();
        if (reactContext != null) {
          reactContext.onWindowFocusChange(hasFocus);
          return;
        }
        reactHostInstance.raiseSoftException(
            "onWindowFocusChange(hasFocus = \"" + hasFocus + "\")",
            "Tried to access onWindowFocusChange while context is not ready",
            null);
      }
    }
  }

  @Override
  public final void onRequestPermissionsResult(
      final int requestCode,
      final String[] permissions,
      final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The result is wrapped together with the delegate. It runs now if the host is RESUMED; a null
    // host counts as BEFORE_CREATE. Otherwise it is parked for onResume and replaces any earlier
    // parked request, so only the latest result survives until resume.
    PendingPermissionRequest pendingRequest = new PendingPermissionRequest(
        reactActivityDelegate, requestCode, permissions, grantResults);
    ReactHostImpl reactHost = reactActivityDelegate.getReactHost();
    LifecycleState lifecycleState = (reactHost != null)
        ? reactHost.lifecycleHolder.state
        : LifecycleState.BEFORE_CREATE;
    if (lifecycleState == LifecycleState.RESUMED) {
      pendingRequest.invoke(new Object[0]);
      return;
    }
    reactActivityDelegate.pendingPermission = pendingRequest;
  }

  @Override
  public final void onUserLeaveHint() {
    // Forwarded only when a context exists; with no context the hint is logged and dropped without
    // a soft exception.
    super.onUserLeaveHint();
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        Activity activity = hostHolder.activity;
        ReactHostImpl reactHostInstance = (ReactHostImpl) reactHostRef;
        reactHostInstance.logger.log("onUserLeaveHint(activity)", null);
        ReactContext reactContext = reactHostInstance.getCurrentReactContext();
        if (reactContext != null) {
          reactContext.onUserLeaveHint(activity);
        }
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    HostHolder hostHolder = reactActivityDelegate.hostHolder;
    Objects.requireNonNull(hostHolder);
    FeatureFlags featureFlags = ReactNativeFeatureFlags.flags;
    if (featureFlags.enableBridgelessArchitecture()) {
      ReactHost reactHostRef = hostHolder.reactHost;
      if (reactHostRef != null) {
        Activity currentActivity = hostHolder.activity;
        ReactHostImpl reactHost = (ReactHostImpl) reactHostRef;
        ReactContext reactContext = reactHost.getCurrentReactContext();
        if (reactContext != null) {
          // The font scale is read before and after the refresh, and surfaces are asked to
          // relayout only when the value changed. The loop holds the attachedSurfaces lock that
          // onDestroy also takes. A root view whose viewRef is already cleared is skipped.
          if (featureFlags.enableFontScaleChangesUpdatingLayout()) {
            float oldFontScale = FontScaleHolder.valueOrDefault(1.0F, Float.NaN);
            FontScaleHolder.refreshFontScale(reactContext);
            if (oldFontScale != FontScaleHolder.valueOrDefault(1.0F, Float.NaN)) {
              synchronized (reactHost.attachedSurfaces) {
                for (SurfaceBinding binding : reactHost.attachedSurfaces) {
                  View surfaceRootView = binding.viewRef.get();
                  if (surfaceRootView != null) {
                    surfaceRootView.requestLayout();
                  }
                }
              }
            }
          }
          // The appearance module is notified on every configuration change with a context,
          // whatever the font-scale flag says.
          AppearanceModule appearanceModule = reactContext.getNativeModule(AppearanceModule.class);
          if (appearanceModule != null) {
            appearanceModule.onConfigurationChanged(currentActivity);
          }
        }
      }
    }
  }

  public final void requestPermissions(String[] permissions, int requestCode, PermissionsModule listener) {
    // Local network access is always reported back as denied.
    if (permissions.length == 1 && "android.permission.ACCESS_LOCAL_NETWORK".equals(permissions[0])) {
      listener.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
      return;
    }
    ActivityDelegate delegate = reactActivityDelegate;
    // The listener is stored on the delegate before the system request is made, so it is in place
    // before any result comes back.
    delegate.permissionListener = listener;
    delegate.activity.requestPermissions(permissions, requestCode);
  }
}
