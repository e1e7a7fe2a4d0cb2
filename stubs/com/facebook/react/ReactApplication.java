/* Stand-in for React Native's ReactApplication: the application that owns the React host. */
package com.facebook.react;

public interface ReactApplication {
  ReactHost getReactHost();
}
