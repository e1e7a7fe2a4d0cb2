/* Stand-in for React Native's ReactPackage: the native modules and view managers an app adds to the host. */
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.List;

public interface ReactPackage {
  List<Object> createNativeModules(ReactApplicationContext ctx);

  List<SimpleViewManager<?>> createViewManagers(ReactApplicationContext ctx);
}
