package unnamed;

import com.facebook.react.modules.permissions.PermissionsModule;

/** A permission result on its way to the delegate's listener, which is cleared once it is done. */
public final class PendingPermissionRequest {
    private final ActivityDelegate delegate;
    private final int requestCode;
    private final String[] permissions;
    private final int[] results;

    public PendingPermissionRequest(ActivityDelegate delegate, int requestCode, String[] permissions, int[] results) {
        this.delegate = delegate;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.results = results;
    }

    public void invoke(Object[] args) {
        PermissionsModule listener = delegate.permissionListener;
        if (listener != null && listener.onRequestPermissionsResult(requestCode, permissions, results)) {
            delegate.permissionListener = null;
        }
    }
}
