/* Stand-in for React Native's ReactHostImpl (bridgeless host), under the shrunk member names the app calls. */
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
import unnamed.ReactHostRef;
import unnamed.ReactLogger;
import unnamed.RedBoxHandler;
import unnamed.SurfaceBinding;
import unnamed.TaskScheduler;

public class ReactHostImpl implements ReactHostRef {
  public final ExecutorService d = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "ReactHost");
    t.setDaemon(true);
    return t;
  });
  public final DevMenuHandler f;
  public final HashSet<SurfaceBinding> h = new HashSet<>();
  public final AtomicReference<TaskScheduler> i = new AtomicReference<>(TaskScheduler.DEFAULT);
  public volatile ReactInstance j;
  public final ReactLogger n = new ReactLogger();
  public final LifecycleHolder o = new LifecycleHolder(n);
  public BackPressDelegate p;
  public FrameTimingsObserver s;
  private final Context context;
  private final List<ReactPackage> packages;
  private volatile ReactApplicationContext reactContext;
  private volatile Activity activity;

  public ReactHostImpl(Context context, List<ReactPackage> packages, boolean devSupport) {
    this.context = context;
    this.packages = packages;
    f = devSupport ? new DevMenuDialog(this) : new RedBoxHandler();
  }

  public Activity b() {
    return activity;
  }

  public ReactContext c() {
    return reactContext;
  }

  /** Reports a soft error: logged and handed to the error reporter; the app goes on. */
  public void f(String method, String reason, Throwable cause) {
    n.log("raiseSoftException(" + method + ")", reason);
    ErrorReporter.report(new IllegalStateException(method + ": " + reason, cause));
  }

  public void g(Activity activity) {
    this.activity = activity;
    if (reactContext != null) reactContext.currentActivity = activity;
  }

  public SurfaceBinding createSurface(Context context, String appKey, Bundle props) {
    return new SurfaceBinding(this, context, appKey);
  }

  /** The first surface creates the context and the instance from the packages. */
  public synchronized void startSurface(SurfaceBinding surface) {
    if (j == null) {
      n.log("getOrCreateReactInstance()", "Creating ReactInstance");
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
      j = instance;
      i.set(TaskScheduler.forResult(instance));
    }
    synchronized (h) {
      h.add(surface);
    }
    j.startSurface(surface);
  }
}
