/* Stand-in for React Native's UiThreadUtil. */
package com.facebook.react.bridge;

import android.os.Looper;

public final class UiThreadUtil {
  public static void assertOnUiThread() {
    // Throws AssertionError; React Native throws its AssertionException, a RuntimeException.
    if (Looper.myLooper() != Looper.getMainLooper()) throw new AssertionError("Expected to run on UI thread!");
  }
}
