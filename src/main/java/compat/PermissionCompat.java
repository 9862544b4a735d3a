package compat;

import android.content.Context;

public final class PermissionCompat {
    private PermissionCompat() {
    }

    /**
     * The platform's answer: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
