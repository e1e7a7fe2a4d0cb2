/* Stand-in for React Native's dev support manager's dev menu: a dialog on the host's current activity. */
package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.react.runtime.ReactHostImpl;

import unnamed.DevMenuHandler;

public class DevMenuDialog implements DevMenuHandler {
  private final ReactHostImpl host;
  private AlertDialog dialog;

  public DevMenuDialog(ReactHostImpl host) {
    this.host = host;
  }

  @Override
  public void showDevMenu() {
    Activity activity = host.getCurrentActivity();
    if (activity == null || isShown()) return;
    dialog = new AlertDialog.Builder(activity).setTitle("React Native Dev Menu").setNegativeButton("Cancel", null).show();
  }

  @Override
  public boolean isShown() {
    return dialog != null && dialog.isShowing();
  }
}
