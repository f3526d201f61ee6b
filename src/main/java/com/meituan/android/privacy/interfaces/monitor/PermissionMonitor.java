/*
 * Hooks for observing permission requests: a start event, then either a grant with its duration or
 * a denial with its status, each tied to a store session.
 */
package com.meituan.android.privacy.interfaces.monitor;

import com.meituan.android.privacy.interfaces.PermissionStore;

/**
 * <p>
 * 对于权限申请流程的监控的接口
 * </p>
 */
public interface PermissionMonitor {

    void onPermissionGranted(PermissionStore.Session session, int duration);

    void onPermissionDenied(PermissionStore.Session session, int status);

    void onRequestStart(PermissionEvent event);
}
