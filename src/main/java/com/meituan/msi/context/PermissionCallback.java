/*
 * Receives a permission request's outcome: statuses, grant results and a message.
 */
package com.meituan.msi.context;

public interface PermissionCallback {
    /**
     * 权限请求结果回调
     *
     * @param grantResults 申请结果
     */
    void onRequestPermissionsResult(String permissions, String[] permissionStatus, int[] grantResults, String message);
}
