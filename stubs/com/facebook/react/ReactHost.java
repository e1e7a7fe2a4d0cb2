/* Stand-in for React Native's ReactHost: the React host, as a ReactApplication hands it out. */
package com.facebook.react;

public interface ReactHost {
}
