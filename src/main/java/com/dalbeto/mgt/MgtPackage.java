package com.dalbeto.mgt;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.List;

/** The app's native module and view manager for the React host. */
public final class MgtPackage implements ReactPackage {
  @Override
  public List<Object> createNativeModules(ReactApplicationContext ctx) {
    return List.of(new MgtModule(ctx));
  }

  @Override
  public List<SimpleViewManager<?>> createViewManagers(ReactApplicationContext ctx) {
    return List.of(new MgtWebViewManager());
  }
}
