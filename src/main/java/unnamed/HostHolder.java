package unnamed;

import android.app.Activity;

import com.facebook.react.ReactHost;

/** What the delegate holds once created: the activity, the host, and its surface or root view. */
public final class HostHolder {
    public Activity activity;
    public ReactHost reactHost;
    public DoubleTapReloadRecognizer doubleTapReloadRecognizer;
    public SurfaceBinding surface;
    public RootViewHolder rootViewHolder;
}
