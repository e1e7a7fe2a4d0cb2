package unnamed;

import android.app.Activity;
import android.view.View;

import com.facebook.react.runtime.ReactHostImpl;

/** The delegate's onCreate: binds the host and loads the app "mgt" into the activity's content view. */
public final class DelegateCreateTask implements Runnable {
    private final ActivityDelegate delegate;

    public DelegateCreateTask(ActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Activity activity = delegate.activity;
        HostHolder holder = new HostHolder();
        holder.activity = activity;
        ReactHostImpl host = delegate.getReactHost();
        holder.reactHost = host;
        holder.doubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        delegate.hostHolder = holder;
        View root;
        if (ReactNativeFeatureFlags.flags.enableBridgelessArchitecture()) {
            SurfaceBinding surface = host.createSurface(activity, "mgt", null);
            surface.start();
            // The surface starts at the current font scale; a later change is measured from it.
            FontScaleHolder.refreshFontScale(host.getCurrentReactContext());
            holder.surface = surface;
            root = surface.viewRef.get();
        } else {
            RootViewHolder rootView = new RootViewHolder(activity);
            rootView.mounted = true;
            holder.rootViewHolder = rootView;
            root = rootView;
        }
        activity.setContentView(root);
    }
}
