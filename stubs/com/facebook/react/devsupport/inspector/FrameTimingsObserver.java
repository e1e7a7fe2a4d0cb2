/* Stand-in for React Native's FrameTimingsObserver: the window whose frames would be observed. */
package com.facebook.react.devsupport.inspector;

import android.view.Window;

public class FrameTimingsObserver {
  public Window window;

  public void setCurrentWindow(Window window) {
    this.window = window;
  }
}
