/* Stand-in for React Native's ReactInstance: native modules by name, surfaces, and the renderer's view-manager calls. */
package com.facebook.react.runtime;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ModuleName;
import unnamed.SurfaceBinding;
import unnamed.ThemedContext;
import unnamed.ViewProp;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ReactInstance {
  public final ReactApplicationContext context;
  public final List<SimpleViewManager<?>> viewManagers = new ArrayList<>();
  private final Map<View, SimpleViewManager> views = new HashMap<>();

  public ReactInstance(ReactApplicationContext context) {
    this.context = context;
  }

  /** The native module registered under name. */
  public Object getNativeModule(String name) {
    // This stub scans the modules by annotation name; React Native resolves names through its
    // TurboModule manager.
    for (Object module : context.modules) {
      ModuleName n = module.getClass().getAnnotation(ModuleName.class);
      if (n != null && n.name().equals(name)) return module;
    }
    return null;
  }

  public void startSurface(SurfaceBinding surface) {
    // This stub only records the call; React Native starts the surface through the Fabric
    // renderer.
    context.record("startSurface", surface.surfaceHandler.getSurfaceId(), surface.appKey);
  }

  public void stopSurface(SurfaceBinding surface) {
    context.record("stopSurface", surface.surfaceHandler.getSurfaceId());
  }

  /** What the renderer does when JS mounts viewName: the manager makes the view and sets each prop. */
  public View createView(ThemedContext ctx, String viewName, Map<String, Object> props) {
    for (SimpleViewManager manager : viewManagers) {
      if (!manager.getName().equals(viewName)) continue;
      View view = manager.createViewInstance(ctx);
      try {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
          for (Method setter : manager.getClass().getMethods()) {
            ViewProp p = setter.getAnnotation(ViewProp.class);
            if (p != null && p.name().equals(prop.getKey())) setter.invoke(manager, view, prop.getValue());
          }
        }
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      views.put(view, manager);
      return view;
    }
    throw new IllegalArgumentException("No ViewManager found for " + viewName);
  }

  public void dropView(View view) {
    SimpleViewManager manager = views.remove(view);
    if (manager != null) manager.onDropViewInstance(view);
  }
}
