/* Stand-in for React Native's RCTEventEmitter JS module; ReactContext.getJSModule records its calls. */
package com.facebook.react.uimanager.events;

public interface RCTEventEmitter {
  void receiveEvent(int viewId, String eventName, Object data);
}
