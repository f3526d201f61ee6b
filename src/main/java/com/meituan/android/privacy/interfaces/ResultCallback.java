/*
 * Declares a callback that receives a permission name and an int result.
 */
package com.meituan.android.privacy.interfaces;

public interface ResultCallback {

    void onResult(String permissionName, int result);

}
