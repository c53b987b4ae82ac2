// Stand-in for TedPermission's entry class, which the served tedpermission 3.3.0 does not have. It
// builds on the served PermissionBuilder: when every permission is already granted it tells the
// listener at once; otherwise the served TedPermissionActivity (declared in the app's manifest) shows
// the rationale, asks the platform and reports to the listener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission extends PermissionBuilder<TedPermission> {
    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        // The library reads the app's context from its provider, which the app's manifest doesn't
        // declare (aapt merges no library manifest): hand it over here instead.
        if (TedPermissionProvider.context == null) TedPermissionProvider.context = context.getApplicationContext();
        return new TedPermission(context);
    }

    @Override
    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return super.setPermissionListener(listener);
    }

    @Override
    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return super.setPermissions(permissions);
    }

    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
                return;
            }
        }
        if (listener != null) listener.onPermissionGranted();
    }
}
