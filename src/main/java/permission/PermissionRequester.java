package permission;

import android.app.Activity;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    /**
     * Asks the platform; the answer comes back in the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
