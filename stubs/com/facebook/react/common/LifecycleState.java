/* Stand-in for React Native's LifecycleState (callers rely on this order). */
package com.facebook.react.common;

public enum LifecycleState {
  BEFORE_CREATE,
  BEFORE_RESUME,
  RESUMED
}
