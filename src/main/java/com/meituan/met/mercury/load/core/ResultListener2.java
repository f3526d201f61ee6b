/*
 * Callback interface that receives a resource id, version and description.
 */
package com.meituan.met.mercury.load.core;

public interface ResultListener2 {
    void onResult(String resId, String version, String description);
}
