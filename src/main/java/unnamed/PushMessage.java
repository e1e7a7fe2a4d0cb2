package unnamed;

import android.os.Bundle;

/** A received push message: its extras, and its data map once built. */
public final class PushMessage {
    public final Bundle bundle;
    public StringMap data;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
