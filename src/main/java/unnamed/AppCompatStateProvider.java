package unnamed;

import android.app.Activity;
import android.os.Bundle;

/** The "androidx:appcompat" state: the activity's delegate keeps nothing of its own, so an empty bundle. */
public final class AppCompatStateProvider implements BundleSaver {
    public AppCompatStateProvider(Activity activity) {
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
