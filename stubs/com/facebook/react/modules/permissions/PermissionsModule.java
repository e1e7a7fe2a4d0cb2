/* Stand-in for React Native's PermissionsModule: a permission result goes to JS (recorded on the context). */
package com.facebook.react.modules.permissions;

import com.facebook.react.bridge.ReactContext;

import unnamed.ModuleName;

@ModuleName(name = "PermissionsAndroid")
public class PermissionsModule {
  private final ReactContext context;

  public PermissionsModule(ReactContext context) {
    this.context = context;
  }

  /** Resolves the JS request; true: this listener is done. */
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    context.record("onRequestPermissionsResult", requestCode, permissions, grantResults);
    return true;
  }
}
