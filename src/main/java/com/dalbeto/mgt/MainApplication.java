package com.dalbeto.mgt;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.react.ReactApplication;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.List;

import unnamed.Initializer;

/** The application: runs the bootstrap, then owns the one React host. */
public class MainApplication extends Application implements ReactApplication {
  private ReactHostImpl reactHost;

  @Override
  public void onCreate() {
    super.onCreate();
    // Loading Initializer runs Bootstrap.run() (new-architecture flags) once.
    new Initializer();
  }

  @Override
  public synchronized ReactHostImpl getReactHost() {
    if (reactHost == null) {
      boolean devSupport = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      reactHost = new ReactHostImpl(this, List.of(new MgtPackage()), devSupport);
    }
    return reactHost;
  }
}
