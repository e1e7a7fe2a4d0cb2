package unnamed;

import android.os.Bundle;

/** Provides the state saved under its key. */
public interface BundleSaver {
    Bundle saveState();
}
