package unnamed;

import com.facebook.react.modules.permissions.PermissionsModule;

/** An activity that asks for permissions on behalf of a module and routes the result back to it. */
public interface PermissionAwareHost {
    void requestPermissions(String[] permissions, int requestCode, PermissionsModule listener);
}
