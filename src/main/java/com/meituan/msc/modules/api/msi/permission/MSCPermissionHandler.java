package com.meituan.msc.modules.api.msi.permission;

import com.meituan.msi.privacy.permission.PermissionHandler;

/** The container's handler of the permission requests its pages' APIs make. */
public final class MSCPermissionHandler implements PermissionHandler {
}
