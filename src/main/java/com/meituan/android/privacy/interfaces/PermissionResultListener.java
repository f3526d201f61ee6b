/*
 * Extends ResultCallback without adding methods, so it can be used wherever a ResultCallback is
 * expected.
 */
package com.meituan.android.privacy.interfaces;

public interface PermissionResultListener extends ResultCallback {
}
