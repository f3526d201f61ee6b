package com.sankuai.xm.base.util.permission;

import java.util.List;

/** Runs with the permissions that were found not granted. */
public abstract class DeniedPermissionsTask implements Runnable {
    public List<String> deniedPermissions;

    public void setDeniedPermissions(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }
}
