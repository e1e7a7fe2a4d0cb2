package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The root view of the bridge architecture; mounted while its app runs. */
public final class RootViewHolder extends FrameLayout {
    public boolean mounted;

    public RootViewHolder(Context context) {
        super(context);
    }
}
