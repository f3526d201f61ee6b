/*
 * Signals whether a resource load ran or failed; neither callback carries data.
 */
package com.meituan.elsa.intf.resource;

public interface ResourceLoadListener {
    void load();

    void onLoadFail();
}
