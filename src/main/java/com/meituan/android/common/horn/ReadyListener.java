/*
 * Callback contract with a single no-argument onReady method.
 */
package com.meituan.android.common.horn;

public interface ReadyListener {

    void onReady();

}
