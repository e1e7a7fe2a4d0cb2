package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The root view a React surface renders into. */
public final class SurfaceRootView extends FrameLayout {
    public SurfaceRootView(Context context) {
        super(context);
    }
}
