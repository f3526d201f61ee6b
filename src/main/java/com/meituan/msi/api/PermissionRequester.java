package com.meituan.msi.api;

/**
 * An API that needs runtime permissions names them for a call: the MSI permission names
 * ("Calendar.write"...) that the method with the given argument needs; none for an empty array.
 */
public interface PermissionRequester {
    String[] requirePermissions(String methodName, Object arg);
}
