/* Stand-in for React Native's ReactHostImpl (bridgeless host): the members the app calls. */
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DevMenuDialog;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;
import com.facebook.react.modules.appearance.AppearanceModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.BackPressDelegate;
import unnamed.DevMenuHandler;
import unnamed.ErrorReporter;
import unnamed.LifecycleHolder;
import unnamed.ReactLogger;
import unnamed.RedBoxHandler;
import unnamed.SurfaceBinding;
import unnamed.Task;

public class ReactHostImpl implements ReactHost {
  public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "ReactHost");
    t.setDaemon(true);
    return t;
  });
  public final DevMenuHandler devMenuHandler;
  public final HashSet<SurfaceBinding> attachedSurfaces = new HashSet<>();
  public final AtomicReference<Task> reactInstanceTaskRef = new AtomicReference<>(Task.DEFAULT);
  public volatile ReactInstance reactInstance;
  public final ReactLogger logger = new ReactLogger();
  public final LifecycleHolder lifecycleHolder = new LifecycleHolder(logger);
  public BackPressDelegate backPressDelegate;
  public FrameTimingsObserver frameTimingsObserver;
  private final Context context;
  private final List<ReactPackage> packages;
  private volatile ReactApplicationContext reactContext;
  private volatile Activity activity;

  public ReactHostImpl(Context context, List<ReactPackage> packages, boolean devSupport) {
    this.context = context;
    this.packages = packages;
    devMenuHandler = devSupport ? new DevMenuDialog(this) : new RedBoxHandler();
  }

  public Activity getCurrentActivity() {
    return activity;
  }

  public ReactContext getCurrentReactContext() {
    return reactContext;
  }

  /** Reports a soft error: logged and handed to the error reporter; the app goes on. */
  public void raiseSoftException(String method, String reason, Throwable cause) {
    logger.log("raiseSoftException(" + method + ")", reason);
    ErrorReporter.report(new IllegalStateException(method + ": " + reason, cause));
  }

  public void setCurrentActivity(Activity activity) {
    this.activity = activity;
    if (reactContext != null) reactContext.currentActivity = activity;
  }

  public SurfaceBinding createSurface(Context context, String appKey, Bundle props) {
    return new SurfaceBinding(this, context, appKey);
  }

  /** The first surface creates the context and the instance from the packages. */
  public synchronized void startSurface(SurfaceBinding surface) {
    // Unlike React Native, which builds the instance asynchronously through tasks on background
    // executors and returns a task, this stub creates it synchronously on the calling thread, adds
    // every native module at once, and returns nothing.
    if (reactInstance == null) {
      logger.log("getOrCreateReactInstance()", "Creating ReactInstance");
      ReactApplicationContext ctx = new ReactApplicationContext(context.getApplicationContext());
      ctx.currentActivity = activity;
      ctx.modules.add(new DeviceEventManagerModule(ctx, this));
      ctx.modules.add(new AppearanceModule(ctx));
      ctx.modules.add(new PermissionsModule(ctx));
      ReactInstance instance = new ReactInstance(ctx);
      for (ReactPackage pkg : packages) {
        ctx.modules.addAll(pkg.createNativeModules(ctx));
        instance.viewManagers.addAll(pkg.createViewManagers(ctx));
      }
      reactContext = ctx;
      reactInstance = instance;
      reactInstanceTaskRef.set(Task.forResult(instance));
    }
    synchronized (attachedSurfaces) {
      attachedSurfaces.add(surface);
    }
    reactInstance.startSurface(surface);
  }
}
