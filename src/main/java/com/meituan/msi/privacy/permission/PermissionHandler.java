/*
 * Declares an interface with no methods, so implementers owe nothing.
 */
package com.meituan.msi.privacy.permission;

public interface PermissionHandler {
}
