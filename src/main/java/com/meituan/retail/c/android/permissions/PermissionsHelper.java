package com.meituan.retail.c.android.permissions;

import android.app.Activity;

/** PermissionManager under the name the older pages use. */
public class PermissionsHelper extends PermissionManager {

    public PermissionsHelper(Activity activity) {
        super(activity);
    }
}
