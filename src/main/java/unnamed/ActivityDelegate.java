/*
 * Holds one activity's React state: the activity, its host holder, and a pending permission
 * request with its listener. It resolves the React host through the activity's application, which
 * must implement ReactApplication or the cast fails.
 */
package unnamed;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.runtime.ReactHostImpl;

/** The activity's link to the React host. */
public final class ActivityDelegate {
    public Activity activity;
    public HostHolder hostHolder;
    public PendingPermissionRequest pendingPermission;
    public PermissionsModule permissionListener;

    public ReactHostImpl getReactHost() {
        return (ReactHostImpl) ((ReactApplication) activity.getApplication()).getReactHost();
    }
}
